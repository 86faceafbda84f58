/*
 * Checks the answer DatePickerPopup gives its OK listener. Pressing OK on the untouched wheels
 * gives null, which stands for "现在". After the three wheels are moved, the answer is a Calendar
 * two days ahead at 08:30.
 */
package com.bellevik.shortcutorder.widget;

import android.view.View;

import com.bellevik.shortcutorder.R;
import com.bellevik.shortcutorder.widget.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** DatePickerPopup's answer: null for "现在", otherwise the day and time picked on the wheels. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerPopupTest {

    @Test
    public void answersNowOrPickedTime() {
        DatePickerPopup popup = new DatePickerPopup(RuntimeEnvironment.getApplication());
        // Starts non-null so that a null afterwards proves the listener itself passed null.
        final Calendar[] answer = {Calendar.getInstance()};
        popup.setOkClickListener(c -> answer[0] = c);
        View content = popup.getContentView();
        content.findViewById(R.id.date_picker_ok).performClick();
        assertNull(answer[0]);

        // The last day is "后天"; hours then start at 0点 and minutes at 0分.
        ((WheelView) content.findViewById(R.id.date_picker_day)).setCurrentItem(9);
        ((WheelView) content.findViewById(R.id.date_picker_min)).setCurrentItem(8);
        ((WheelView) content.findViewById(R.id.date_picker_sec)).setCurrentItem(3);
        // With the day on "后天", the date_picker_min wheel at item 8 gives hour 8 and
        // date_picker_sec at item 3 gives minute 30, so minutes step by 10.
        content.findViewById(R.id.date_picker_ok).performClick();
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DATE, 2);
        // Compares by day of year against today plus two days.
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), answer[0].get(Calendar.DAY_OF_YEAR));
        assertEquals(8, answer[0].get(Calendar.HOUR_OF_DAY));
        assertEquals(30, answer[0].get(Calendar.MINUTE));
    }
}
