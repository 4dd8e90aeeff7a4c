/*
 * Logs in as OPERATOR and checks the privilege level and flag the session reports. It then retries
 * with a wrong password: the refusal is shown in a dialog, and no second session tab opens.
 */
package EvriVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.Bmc;

public class CoreLoginTest {

    @Test
    public void loginSucceedsAndAWrongPasswordIsRefused() throws Exception {
        Bmc bmc = TestBmc.start("127.0.0.15");
        try {
            EvriVex_2 main = TestBmc.main();
            IPMISession session = TestBmc.login(main, "127.0.0.15", "OPERATOR", "OPERATOR");
            assertEquals(3, session.session.MaxLevel[0]);
            assertTrue(session.session.isATEN_ASPD);

            main.passwordField.setText("WRONG");
            main.loginButton.doClick();
            assertTrue(TestBmc.answer("OK").contains("failed"));
            assertEquals(1, main.sessionTabs.getTabCount());
        } finally {
            bmc.stop();
        }
    }
}
