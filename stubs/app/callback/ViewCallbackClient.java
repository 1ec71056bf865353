/*
 * Stand-in for the Play Games client's popup-view hook: the client told which view its popups
 * (such as "achievement unlocked") are shown in.
 */
package app.callback;

import android.view.View;

public interface ViewCallbackClient {
    void applyView(View view);
}
