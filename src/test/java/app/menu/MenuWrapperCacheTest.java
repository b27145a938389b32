/*
 * Tests MenuWrapperCache with proxy-built compat objects. Each compat item or submenu keeps one
 * forwarding wrapper until the cache is cleared or the item is removed, and plain framework items
 * come back unwrapped. Removal by id or by group must drop only matching item wrappers.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.view.MenuItem;
import android.view.SubMenu;

import compat.CompatMenuItem;
import compat.CompatSubMenu;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MenuWrapperCacheTest {

	/**
	 * An empty anonymous subclass built with a bare Object as the wrapped object; the tests use
	 * only the cache's wrap, clear and remove methods.
	 */
	private final MenuWrapperCache<Object> cache = new MenuWrapperCache<Object>(RuntimeEnvironment.getApplication(), new Object()) {
	};

	/** A compat item or submenu in the given group, whose id (and size) is itemId. */
	private static <T> T compat(Class<T> type, int groupId, int itemId) {
		// getGroupId, getItemId and size return the given numbers, and identity-based hashCode and
		// equals keep two objects with equal ids distinct. Every other method returns null, which
		// throws if the method returns a primitive.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getGroupId":
				return groupId;
			case "getItemId":
			case "size":
				return itemId;
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			default:
				return null;
			}
		}));
	}

	@Test
	public void eachCompatObjectKeepsOneForwardingWrapperAndPlainItemsPass() {
		CompatMenuItem item = compat(CompatMenuItem.class, 1, 7);
		MenuItem wrapper = cache.wrapMenuItem(item);
		assertNotSame(item, wrapper);
		assertSame(wrapper, cache.wrapMenuItem(item));
		assertEquals(7, wrapper.getItemId());
		CompatSubMenu subMenu = compat(CompatSubMenu.class, 1, 3);
		SubMenu subWrapper = cache.wrapSubMenu(subMenu);
		assertSame(subWrapper, cache.wrapSubMenu(subMenu));
		assertEquals(3, subWrapper.size());
		MenuItem plain = new RoboMenuItem(7);
		assertSame(plain, cache.wrapMenuItem(plain));

		cache.clearCache();
		assertNotSame(wrapper, cache.wrapMenuItem(item));
		assertNotSame(subWrapper, cache.wrapSubMenu(subMenu));
	}

	@Test
	public void removalsDropTheItemsTheyName() {
		CompatMenuItem first = compat(CompatMenuItem.class, 1, 5), second = compat(CompatMenuItem.class, 1, 5);
		CompatMenuItem other = compat(CompatMenuItem.class, 2, 6);
		MenuItem[] wrappers = { cache.wrapMenuItem(first), cache.wrapMenuItem(second), cache.wrapMenuItem(other) };
		CompatSubMenu subMenu = compat(CompatSubMenu.class, 1, 1);
		SubMenu subWrapper = cache.wrapSubMenu(subMenu);

		cache.removeById(5);
		// first and second both have id 5, and either one may be dropped, so removeById must drop
		// exactly one item with that id.
		int dropped = (wrappers[0] == cache.wrapMenuItem(first) ? 0 : 1) + (wrappers[1] == cache.wrapMenuItem(second) ? 0 : 1);
		assertEquals(1, dropped);
		assertSame(wrappers[2], cache.wrapMenuItem(other));

		MenuItem kept = cache.wrapMenuItem(first), keptToo = cache.wrapMenuItem(second);
		cache.removeByGroupId(1);
		assertNotSame(kept, cache.wrapMenuItem(first));
		assertNotSame(keptToo, cache.wrapMenuItem(second));
		assertSame(wrappers[2], cache.wrapMenuItem(other));
		// The submenu is also in group 1 but keeps its wrapper: group removal must affect item
		// wrappers only.
		assertSame(subWrapper, cache.wrapSubMenu(subMenu));
	}
}
