package lww.wecircle.gridpassword;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridPasswordViewTest {

    /** Digits typed one by one reach the listener; the whole password only once all six are in. */
    @Test
    public void collectsSixDigitsThenFinishes() {
        GridPasswordView view = new GridPasswordView(RuntimeEnvironment.getApplication());
        final List<String> changes = new ArrayList<>();
        final List<String> finished = new ArrayList<>();
        view.setOnPasswordChangedListener(new GridPasswordView.PasswordInputListener() {
            @Override
            public void onPasswordChanged(String password) {
                changes.add(password);
            }

            @Override
            public void onInputFinish(String password) {
                finished.add(password);
            }
        });
        EditText input = findInput(view);
        for (char c : "1234567".toCharArray()) {
            input.append(String.valueOf(c));
        }
        assertEquals("123456", changes.get(changes.size() - 1));
        assertEquals(1, finished.size());
        assertEquals("123456", finished.get(0));

        view.setPassword("");
        assertEquals("", changes.get(changes.size() - 1));
        assertEquals(1, finished.size());
    }

    private static EditText findInput(GridPasswordView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof EditText) {
                return (EditText) view.getChildAt(i);
            }
        }
        throw new AssertionError("no input field");
    }
}
