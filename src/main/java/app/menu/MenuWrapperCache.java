/*
 * Hands out wrappers for compat menu items and submenus and caches them, so each compat object
 * always gets back the same wrapper. Anything else passes through unwrapped. Both maps are made
 * only when first needed. clearCache empties both maps, while the two remove methods prune only
 * the menu-item map, by group or by id.
 */
package app.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.collection.ArrayMap;
import compat.CompatMenuItem;
import compat.CompatSubMenu;

import java.util.Iterator;
import java.util.Map;

abstract class MenuWrapperCache<T> extends MenuWrapperBase<T> {
    final Context context;

    private Map<CompatMenuItem, MenuItem> menuItemMap;

    private Map<CompatSubMenu, SubMenu> subMenuMap;

    MenuWrapperCache(Context context, T object) {
        super(object);
        this.context = context;
    }

    final MenuItem wrapMenuItem(final MenuItem menuItem) {
        // Items that are not CompatMenuItem are returned as they are and never cached.
        if (menuItem instanceof CompatMenuItem) {
            CompatMenuItem key = (CompatMenuItem) menuItem;
            if (menuItemMap == null) {
                menuItemMap = new ArrayMap<CompatMenuItem, MenuItem>();
            }
            // The lookup uses the key's equals and hashCode, so a compat item equal to one already
            // cached gets that earlier wrapper.
            MenuItem menuItemWrapper = menuItemMap.get(menuItem);
            if (menuItemWrapper == null) {
                menuItemWrapper = MenuWrapperFactory.createMenuItemWrapper(context, key);
                menuItemMap.put(key, menuItemWrapper);
            }
            return menuItemWrapper;
        }
        return menuItem;
    }

    final SubMenu wrapSubMenu(final SubMenu subMenu) {
        if (subMenu instanceof CompatSubMenu) {
            CompatSubMenu key = (CompatSubMenu) subMenu;
            if (subMenuMap == null) {
                subMenuMap = new ArrayMap<CompatSubMenu, SubMenu>();
            }
            // Submenus are cached in the same way as items, with their own map and the submenu
            // factory.
            SubMenu subMenuWrapper = subMenuMap.get(subMenu);
            if (subMenuWrapper == null) {
                subMenuWrapper = MenuWrapperFactory.createSubMenuWrapper(context, key);
                subMenuMap.put(key, subMenuWrapper);
            }
            return subMenuWrapper;
        }
        return subMenu;
    }

    /**
     * The maps are cleared rather than set to null, so later wraps reuse them. A map that was
     * never created stays null.
     */
    final void clearCache() {
        if (menuItemMap != null) {
            menuItemMap.clear();
        }
        if (subMenuMap != null) {
            subMenuMap.clear();
        }
    }

    final void removeByGroupId(int groupId) {
        if (menuItemMap == null) {
            return;
        }

        // Removing through the keySet iterator also removes each matching entry from the map, and
        // it drops every item in the group, not just the first.
        final Iterator<CompatMenuItem> iterator = menuItemMap.keySet().iterator();

        while (iterator.hasNext()) {
            if (groupId == iterator.next().getGroupId()) {
                iterator.remove();
            }
        }
    }

    final void removeById(int id) {
        if (menuItemMap == null) {
            return;
        }

        final Iterator<CompatMenuItem> iterator = menuItemMap.keySet().iterator();
        while (iterator.hasNext()) {
            if (id == iterator.next().getItemId()) {
                iterator.remove();
                // Stops after the first match, so if two cached items share an id, only one of
                // them is removed.
                break;
            }
        }
    }
}
