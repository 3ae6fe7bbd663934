// Stand-in for the maker's cross-promotion "more games" list (not rebuilt here): the service
// lists no games.
package com.caldador.common.more;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Dialog listing the maker's other games.
 */
public class MoreGames {

    /**
     * Opens the list dialog. The list holds what the promotion service lists, here nothing;
     * Back closes the dialog.
     */
    public static void show(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIds.Layouts.moregame);

        ((TextView) dialog.findViewById(ResourceIds.Ids.txtTitle)).setText(ResourceIds.Strings.title);
        ((ListView) dialog.findViewById(ResourceIds.Ids.gameList)).setAdapter(
                new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>()));

        Button back = (Button) dialog.findViewById(ResourceIds.Ids.back);
        back.setText(ResourceIds.Strings.button_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
