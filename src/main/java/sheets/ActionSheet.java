/*
 * Shows a three-row action sheet, built by ChoiceDialog.sheet with this fragment as its listener.
 * When anchor is set, the sheet's window is pinned to the anchor's left edge just below it, and
 * its width wraps the content. A tapped row index picks an action on webView: reload, share the
 * page, or open its URL in the browser. webView must be set before a row is tapped, because every
 * action uses it.
 */
package sheets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.lt.app.UrlOpener;
import com.xunxiangkj.zhw.R;

import java.util.List;

import app.ui.ShareHelper;
import models.ActionItem;
import sheet.ChoiceDialog;
import webview.LtWebView;

/** A menu of page actions under its anchor: refresh, share the page, open it in the browser (actions is always null). */
public class ActionSheet extends DialogFragment implements ChoiceDialog.Listener {
    public List<ActionItem> actions;
    public LtWebView webView;
    public View anchor;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context c = requireActivity();
        // The order of these titles fixes the indices that onMenuOptionSelected tests.
        String[] titles = {c.getString(R.string.act_refresh), c.getString(R.string.act_share_nemu), c.getString(R.string.long_click_url_browser)};
        Dialog dialog = ChoiceDialog.sheet(c, titles, c.getString(R.string.cancel), this);
        // Without an anchor, the sheet keeps ChoiceDialog's bottom, full-width placement.
        if (anchor != null) {
            int[] at = new int[2];
            anchor.getLocationOnScreen(at);
            Window window = dialog.getWindow();
            // With TOP|START gravity, x and y become offsets from the screen's top-left corner.
            window.setGravity(Gravity.TOP | Gravity.START);
            WindowManager.LayoutParams p = window.getAttributes();
            p.x = at[0];
            // An anchor at screen y 100 with a height of 56 puts the sheet's top at y 156.
            p.y = at[1] + anchor.getHeight();
            p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(p);
        }
        return dialog;
    }

    /**
     * This sheet keeps no state that depends on being shown.
     */
    @Override
    public void onDialogVisibilityChanged(boolean shown) {
    }

    @Override
    public void onMenuOptionSelected(int index) {
        if (index == 0) {
            webView.reload();
        } else if (index == 1) {
            ShareHelper.sharePage(webView);
        } else {
            // Index 2, the browser row; the cancel row never gets here because ChoiceDialog
            // reports only indices of 0 or more.
            UrlOpener.open(webView.getContext(), webView.getUrl(), null, true);
        }
    }
}
