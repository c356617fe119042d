/*
 * Builds an ExpiredCardView on a CtripBaseActivity from a GenerateQRResponseModel holding a
 * message and one bank card, and puts the view it creates on screen. It finds the view's two
 * buttons by their text. One must call the rebind callback and the other must show the bank list
 * dialog.
 */
package ctrip.android.pay.qrcode.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ctrip.android.pay.base.activity.CtripBaseActivity;
import ctrip.android.pay.business.model.BankCard;
import ctrip.android.pay.qrcode.listener.CardListItemListener;
import ctrip.android.pay.qrcode.model.viewmodel.GenerateQRResponseModel;
import ctrip.foundation.AppContext;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * When the QR-code page learns that the card expired, it shows a card that offers to bind the
 * card again or to pick another one from the list of cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpiredCardViewTest {

    /**
     * Depth-first search from root for the first Button whose text equals text; returns null if
     * none matches.
     */
    private static Button button(View root, String text) {
        // contentEquals compares the text with the button's CharSequence, which need not be a
        // String.
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theExpiredCardOffersRebindingAndTheCardList() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        CtripBaseActivity page = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        GenerateQRResponseModel response = new GenerateQRResponseModel();
        response.setResultMsg("请更换银行卡");
        BankCard card = new BankCard();
        card.bankName = "招商银行";
        card.cardRecordId = "r1";
        ArrayList<BankCard> cards = new ArrayList<>();
        cards.add(card);
        response.getPayTypeInfoModel().setBankCardList(cards);
        final int[] rebinds = new int[1];
        // The third argument runs on the rebind click and counts it; the card-list listener does
        // nothing, since the check below looks at the dialog instead.
        ExpiredCardView expired = new ExpiredCardView(page, response, () -> rebinds[0]++, new CardListItemListener() {
            @Override
            public void onChangeCardClick() {
            }

            @Override
            public void onCardSelected(BankCard bankCard) {
            }
        });

        View view = expired.createExpiredView();
        // setContentView attaches the view to the page, on whose fragment manager the list dialog
        // is looked up below.
        page.setContentView(view);

        // Assumes the button exists; a missing text makes button return null and this line throw.
        button(view, "重新绑卡").performClick();
        assertEquals(1, rebinds[0]);

        button(view, "更换银行卡").performClick();
        // The list dialog is committed asynchronously, so the looper runs before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is added under this tag on the page's fragment manager.
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("TAG_QRCODE_BANK_LIST_DIALOG"));
    }
}
