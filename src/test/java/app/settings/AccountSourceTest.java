package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** The user account source: set on its source screen, loaded by AccountWork into the account store (nothing shows it). */
public class AccountSourceTest extends SourceScreenTest {

    @Test
    public void accountSetOnTheSourceScreenReachesTheAccountStore() throws Exception {
        setSource(OPERATOR + " DPAD_DOWN DPAD_DOWN DPAD_CENTER " + URL_APPLIED, "account.json");
        assertTrue(app.until(() -> SourceLiveData.getInstance().getValue() != null, 20000));

        AccountSource account = SourceLiveData.getInstance().getValue();
        assertEquals("Local test", account.location);
        assertEquals(2, account.items.size());
        assertEquals("Contract", account.items.get(0).title);
        assertEquals("No. 12345", account.items.get(0).value);
        assertTrue(new File(FileStore.sourcesFolder(), "accounts_source.json").length() > 0);
    }
}
