/*
 * Robolectric tests of the translate language-picker activity. They cover highlighting a tapped
 * card, saving the chosen code and moving on to ZENVETECMain_Screen on Continue, skipping the
 * picker when a language is already stored, and showing a toast when Continue is pressed with no
 * choice. Highlighting is checked through the resource id the background was made from and through
 * the text colour.
 */
package com.zenvetec.laxmim;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.zenvetec.laxmim.storage.ShareprefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TranslateTest extends StandIn {

    private final translate picker = Robolectric.buildActivity(translate.class).setup().get();

    private int textColor(int id) {
        return ((TextView) picker.findViewById(id)).getCurrentTextColor();
    }

    private int background(int id) {
        // getCreatedFromResId gives the drawable resource the background was inflated from, so it
        // can be compared with R.drawable ids.
        return shadowOf(picker.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aTapHighlightsThatCardAlone() {
        picker.findViewById(R.id.hindi).performClick();
        picker.findViewById(R.id.tamil).performClick();

        // After tapping Hindi and then Tamil, only Tamil shows the selected look. Hindi returns to
        // its plain background and blue text, and a tap on its own stores nothing under
        // "language".
        assertEquals(R.drawable.rounded_selected_bg, background(R.id.tamil));
        assertEquals(Color.WHITE, textColor(R.id.tamiltext));
        assertEquals(R.drawable.bg_corneryellow, background(R.id.hindi));
        assertEquals(Color.parseColor("#1378ff"), textColor(R.id.hinditext));
        assertNull(ShareprefManager.getExamData("language", app()));
    }

    @Test
    public void continueStoresTheCardsCodeAndOpensTheMainScreen() {
        picker.findViewById(R.id.telugu).performClick();
        picker.findViewById(R.id.continuee).performClick();

        // The Telugu card is expected to store the code "1", so this test fixes that mapping.
        assertEquals("1", ShareprefManager.getExamData("language", app()));
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(ZENVETECMain_Screen.class.getName(), next.getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aStoredLanguageOpensTheMainScreenAtOnce() {
        // The language is stored before a second activity is built. Setup alone, with no taps,
        // must then start the main screen and finish the picker.
        ShareprefManager.setExamData("language", "5", app());
        translate started = Robolectric.buildActivity(translate.class).setup().get();

        Intent next = shadowOf(started).getNextStartedActivity();
        assertEquals(ZENVETECMain_Screen.class.getName(), next.getComponent().getClassName());
        assertTrue(started.isFinishing());
    }

    @Test
    public void continueWithNoChoiceAsksAndStays() {
        picker.findViewById(R.id.continuee).performClick();

        // The toast text is compared exactly, so changing the message means changing this test
        // too.
        assertEquals("कृपया पहले एक भाषा चुनें", ShadowToast.getTextOfLatestToast());
        // A null next intent means the picker started no activity.
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(picker.isFinishing());
    }
}
