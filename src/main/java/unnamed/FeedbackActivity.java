/*
 * Builds a text box and a submit button in code. On submit, a non-blank, trimmed entry is wrapped
 * in a JSON object under content. It is then reported as a feedback event and the page closes.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页：提交的内容作为 feedback 事件上报
 */
public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText content = new EditText(this);
        content.setHint("请输入您的意见");
        Button submit = new Button(this);
        submit.setText("提交");
        submit.setOnClickListener(v -> {
            String text = content.getText().toString().trim();
            // Input that is blank or only whitespace is ignored, and the page stays open.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            JSONObject values = new JSONObject();
            try {
                values.put("content", text);
            } catch (JSONException e) {
                // If building the JSON fails, nothing is reported and the page stays open.
                return;
            }
            AdContextProvider.reportEvent("feedback", values);
            // Called only after reportEvent has returned, so the page closes once the report call
            // is done.
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(content);
        layout.addView(submit);
        setContentView(layout);
    }
}
