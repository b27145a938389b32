package app.menu;

/**
 * Holds the object that a menu wrapper stands for.
 */
class MenuWrapperBase<T> {
    /**
     * The object every forwarded call is meant for; it is fixed at construction.
     */
    final T wrappedObject;

    MenuWrapperBase(T object) {
        wrappedObject = object;
    }
}
