package app.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppTest;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * The remote-key settings store each choice under its key and read it back with getInstance: every option must come
 * back as itself, an unknown key or index as the default, and each option must have its label.
 */
public class KeyActionsTest extends AppTest {

    @Test
    public void everyChoiceComesBackAndUnknownOnesFallBackToTheDefault() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Class<?>[] enums = {ChannelAction.class, DpadLeftRightAction.class, DpadUpDownAction.class, DpadUpDownMode.class,
                KeyAction.class, PlayerAction.class, ShowMode.class, MenuTransparency.class};
        for (Class<?> type : enums) {
            Method byKey = type.getMethod("getInstance", String.class);
            Method byIndex = type.getMethod("getInstance", int.class);
            Object fallback = type.getMethod("getDefault").invoke(null);
            Object[] options = type.getEnumConstants();
            assertEquals(type.getSimpleName(), options.length, ((int[]) type.getMethod("getNameRes").invoke(null)).length);
            for (Object option : options) {
                assertEquals(option, byKey.invoke(null, ((Enum<?>) option).name()));
                assertEquals(option, byIndex.invoke(null, ((Enum<?>) option).ordinal()));
            }
            assertEquals(fallback, byKey.invoke(null, "unknown"));
            assertEquals(fallback, byIndex.invoke(null, options.length));
        }
        assertEquals(context.getString(R.string.off), ShowMode.off.getName(context));
    }
}
