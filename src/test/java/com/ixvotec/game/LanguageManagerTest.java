package com.ixvotec.game;

import static org.junit.Assert.assertEquals;

import com.ixvotec.util.NativeInterface;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

    /**
     * setLanguage stores the choice; in the UI process, where init never runs, getStringByTid
     * loads language.csv in the stored language instead of waiting for ever; a later setLanguage
     * reloads it.
     */
    @Test
    public void gameGetsTextInItsLanguage() throws Exception {
        Field instance = LanguageManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null); // a fresh process
        NativeInterface game = NativeUtil.getNativeInterface();
        game.setLanguage("tr", "TR");
        assertEquals("tr", SharePreferenceHelper.getString("key_language_selected", ""));
        assertEquals("TR", SharePreferenceHelper.getString("key_country_selected", ""));
        assertEquals("Enerjin doldu, gel oyna!", game.getStringByTid("tid_energy_full"));
        assertEquals(null, game.getStringByTid("no_such_tid"));
        game.setLanguage("zh", "CN"); // a switch within the same run answers in the new language
        assertEquals("确定", game.getStringByTid("tid_ok"));
    }
}
