/*
 * Builds the plain settings radio group and its expandable variant in a bare activity from three
 * items with ids 3, 4 and 5. Each test records listener calls and expand/collapse notices in one
 * list, so order can be asserted. The first test shows that stopping the listener silences
 * programmatic checks. The second shows that the caller's listener runs before the header text
 * changes.
 */
package com.daltenor.maties.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daltenor.maties.R;
import com.daltenor.maties.activity.interfaces.ExpandableLayoutExpandedInterface;
import com.daltenor.maties.constants.SettingsConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Selection and listener order of the two settings radio groups. */
@RunWith(RobolectricTestRunner.class)
public class RadioGroupsTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity and an
     * empty calls list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final String[] items = {"Student", "Staff", "Both"};
    /**
     * The tests find the radio buttons by these ids in item order: 3 is Student, 4 is Staff, 5 is
     * Both.
     */
    private final ArrayList<Integer> ids = new ArrayList<>(Arrays.asList(3, 4, 5));
    private final List<String> calls = new ArrayList<>();

    /**
     * Looks up a button by id inside the group and reports whether it is checked.
     */
    private static boolean checked(View group, int id) {
        return ((RadioButton) group.findViewById(id)).isChecked();
    }

    /** A listener given before build() hears the stored value; a stopped one hears nothing. */
    @Test
    public void radioGroupChecksTheStoredValueAndTellsItsListener() {
        // A listener set before value() is called: building with "staff" checks button 4 and
        // records "4".
        DaltenorRadioGroup group = new DaltenorRadioGroup.Builder(new DaltenorRadioGroup(activity, Robolectric.buildAttributeSet().build()))
                .items(items, ids)
                .listener((radioGroup, id) -> calls.add("" + id))
                .value("staff", SettingsConstants.CONTENT_ID_MAPPING)
                .build();
        assertTrue(checked(group, 4));
        // While the listener is stopped, setChecked still moves the check to button 5 but records
        // nothing.
        group.stopListener();
        group.setChecked("both", SettingsConstants.CONTENT_ID_MAPPING);
        assertTrue(checked(group, 5));
        group.resumeListener();
        // The listener is resumed first, so this click records "3".
        group.findViewById(3).performClick();
        // "4" comes from build(), nothing from the silenced setChecked, and "3" from the click.
        assertEquals(Arrays.asList("4", "3"), calls);
    }

    /** The caller's listener runs before the header shows the choice; opening and closing are told. */
    @Test
    public void expandableGroupTellsTheListenerBeforeItsHeader() {
        DaltenorExpandableRadioGroup group = new DaltenorExpandableRadioGroup(activity, Robolectric.buildAttributeSet().build());
        // The header view is captured before building, so the listener can read its text at the
        // moment it runs.
        final TextView header = (TextView) group.findViewById(R.id.selected);
        new DaltenorExpandableRadioGroup.Builder(group)
                .items(items, ids)
                .listener((radioGroup, id) -> calls.add(id + " under '" + header.getText() + "'"))
                .value("both", SettingsConstants.CONTENT_ID_MAPPING)
                .expandedListener(new ExpandableLayoutExpandedInterface() {
                    public void expanded(String name) {
                        calls.add("expanded " + name);
                    }

                    public void collapsed(String name) {
                        calls.add("collapsed " + name);
                    }
                })
                .name("content")
                .build();
        // After build(), the header shows the display text of the stored value.
        assertEquals("Both", header.getText().toString());

        ExpandableLayout layout = (ExpandableLayout) group.findViewById(R.id.expandable_layout);
        // The content starts collapsed, and a click on the header expands it.
        assertEquals(View.GONE, layout.getContentLayout().getVisibility());
        layout.getHeaderLayout().performClick();
        assertEquals(View.VISIBLE, layout.getContentLayout().getVisibility());
        group.findViewById(3).performClick();
        assertEquals("Student", header.getText().toString());
        group.collapse();
        assertEquals(View.GONE, layout.getContentLayout().getVisibility());
        // "5 under ''" shows the listener ran during build() before the header was filled in. "3
        // under 'Both'" shows it ran before the header changed to Student. The expanded and
        // collapsed notices carry the name given to the builder.
        assertEquals(Arrays.asList("5 under ''", "expanded content", "3 under 'Both'", "collapsed content"), calls);
    }
}
