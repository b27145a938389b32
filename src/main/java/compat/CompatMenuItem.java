package compat;

import android.view.MenuItem;

/**
 * A menu item of the compat menus, which MenuWrapperCache wraps as a plain MenuItem.
 */
public interface CompatMenuItem extends MenuItem {
}
