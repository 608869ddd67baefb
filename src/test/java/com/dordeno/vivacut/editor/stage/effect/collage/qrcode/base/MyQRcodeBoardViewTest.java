/*
 * Checks MyQRcodeBoardView's list and tap handling against the QR code database. Three codes are
 * stored: two of kind plugins and one of kind animator. The plugins board must show only the two
 * plugin codes, newest first. Each tap calls the listener with the tapped code's id and the id of
 * the code applied before it, which is 0 on the first tap. refreshItem then marks the row for the
 * given id as selected.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The board lists the stored codes of its kind, newest first; a tap applies one and hands on the
 * code applied before (what undo marks again), and the code the engine reports is marked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyQRcodeBoardViewTest {

    @Test
    public void tapAppliesCodeAndHandsOnThePreviousOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QRcodeDbManager db = QRcodeDbManager.getInstance();
        db.init(activity);
        QRcodeInfo older = db.insert("{\"type\":\"plugins\"}", "http://127.0.0.1/a.json");
        // A short pause gives the two inserts different times, which the newest-first order
        // depends on.
        Thread.sleep(5);
        QRcodeInfo newer = db.insert("{\"type\":\"plugins\"}", "http://127.0.0.1/b.json");
        // A code of another kind, which the plugins board must leave out of its list.
        db.insert("{\"type\":\"animator\"}", "http://127.0.0.1/c.json");
        List<long[]> applied = new ArrayList<>();
        // The listener records each tap as a pair: the tapped id, then the previous id.
        MyQRcodeBoardView board = new MyQRcodeBoardView(activity, (info, previous) -> applied.add(new long[]{info._id, previous}), "plugins");
        LinearLayout list = board.findViewById(R.id.qrcode_board_list);
        // Only the two plugin codes are listed.
        assertEquals(2, list.getChildCount());

        // Child 0 is the newer code, so the first tap applies it; the second tap applies the older
        // code and hands on the newer one as the previous code.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertEquals(newer._id.longValue(), applied.get(0)[0]);
        assertEquals(0, applied.get(0)[1]);
        assertEquals(older._id.longValue(), applied.get(1)[0]);
        assertEquals(newer._id.longValue(), applied.get(1)[1]);

        board.refreshItem(newer._id);
        // The newer code is child 0, so refreshing its id selects that row.
        assertTrue(list.getChildAt(0).isSelected());
    }
}
