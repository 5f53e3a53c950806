/*
 * Shows every message from MessageCenter.readAll in a single TextView, one per line. The list is
 * read once in onCreate, so it does not refresh while the page is open.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import standin.MessageCenter;

/**
 * 站内信页：显示全部消息，打开即为已读
 */
public class MessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView list = new TextView(this);
        list.setText(TextUtils.join("\n", MessageCenter.readAll()));
        setContentView(list);
    }
}
