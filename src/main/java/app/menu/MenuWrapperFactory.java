/*
 * Builds framework MenuItem and SubMenu objects that pass every call on to a compat menu object
 * through a java.lang.reflect dynamic proxy. Both create methods share forward, and neither uses
 * its context argument.
 */
package app.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import compat.CompatMenuItem;
import compat.CompatSubMenu;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes the plain framework menu objects that stand for compat ones; each call on a wrapper goes
 * on to the compat object.
 */
final class MenuWrapperFactory {

    private MenuWrapperFactory() {
    }

    static MenuItem createMenuItemWrapper(Context context, CompatMenuItem menuItem) {
        return forward(MenuItem.class, menuItem);
    }

    static SubMenu createSubMenuWrapper(Context context, CompatSubMenu subMenu) {
        return forward(SubMenu.class, subMenu);
    }

    private static <T> T forward(Class<T> type, final Object target) {
        // The proxy implements only the requested framework interface, so it cannot be cast back
        // to the compat type. A proxy sends equals, hashCode and toString through the handler as
        // well, so those reach the target too.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            return method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            // Rethrows what the target threw, so callers see the same exception as
                            // a direct call would raise rather than the reflection wrapper.
                            throw e.getCause();
                        }
                    }
                }));
    }
}
