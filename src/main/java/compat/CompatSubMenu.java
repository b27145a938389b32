package compat;

import android.view.SubMenu;

/**
 * A submenu of the compat menus, which MenuWrapperCache wraps as a plain SubMenu.
 */
public interface CompatSubMenu extends SubMenu {
}
