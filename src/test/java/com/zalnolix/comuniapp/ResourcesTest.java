/*
 * Inflates every layout and menu XML under src/main/res with a context themed by AppTheme, so a
 * layout or menu that fails to inflate with that theme fails the test. Resource names come from
 * the file names on disk, which ties the test to running from the module directory.
 */
package com.zalnolix.comuniapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.FrameLayout;
import androidx.appcompat.view.ContextThemeWrapper;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every layout and menu of src/main/res inflates with the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutAndMenuInflates() {
        // AppCompat's ContextThemeWrapper applies AppTheme, so theme attributes in the layouts
        // resolve.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (String layout : names("layout")) {
            // getIdentifier returns 0 for a name with no resource; the layout name is the failure
            // message.
            int id = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
            assertTrue(layout, id != 0);
            // The FrameLayout parent lets the root's layout parameters be built without attaching
            // the view.
            assertNotNull(layout, inflater.inflate(id, new FrameLayout(context), false));
        }
        for (String menu : names("menu")) {
            int id = context.getResources().getIdentifier(menu, "menu", context.getPackageName());
            // A PopupMenu supplies an empty Menu to inflate into; each menu file must then add at
            // least one item.
            Menu target = new PopupMenu(context, new FrameLayout(context)).getMenu();
            new android.view.MenuInflater(context).inflate(id, target);
            assertTrue(menu, target.size() > 0);
        }
    }

    private static String[] names(String type) {
        // The path is relative to the working directory. list() returns null when the folder is
        // missing, and the loop then throws.
        String[] files = new File("src/main/res/" + type).list();
        for (int i = 0; i < files.length; i++) {
            // Dropping ".xml" turns a file name into its resource name.
            files[i] = files[i].replace(".xml", "");
        }
        return files;
    }
}
