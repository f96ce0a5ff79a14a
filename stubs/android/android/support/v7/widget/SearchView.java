// Stand-in for android.support.v7.widget.SearchView (Android support library): an always expanded
// query field (and optional submit button) that tells its OnQueryTextListener of each change and submit.
package android.support.v7.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    private final EditText mQuery;
    private final Button mSubmit;
    private OnQueryTextListener mListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mQuery = new EditText(context);
        mQuery.setSingleLine(true);
        mQuery.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(mQuery, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mSubmit = new Button(context);
        mSubmit.setText(android.R.string.search_go);
        mSubmit.setVisibility(GONE);
        addView(mSubmit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mListener != null) {
                    // Called on each change, with the result ignored; the library skips text equal
                    // to the previous query.
                    mListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mQuery.setOnEditorActionListener((v, actionId, event) -> {
            submit();
            return true;
        });
        mSubmit.setOnClickListener(v -> submit());
    }

    private void submit() {
        if (mListener != null && mQuery.getText().toString().trim().length() > 0) {
            // The result is ignored; in the library a false result also hides the keyboard.
            mListener.onQueryTextSubmit(mQuery.getText().toString());
        }
    }

    /** The field is always shown expanded. */
    public void setIconifiedByDefault(boolean iconified) {
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mListener = listener;
    }

    public void setSubmitButtonEnabled(boolean enabled) {
        mSubmit.setVisibility(enabled ? VISIBLE : GONE);
    }

    public CharSequence getQuery() {
        return mQuery.getText();
    }

    public void setQueryHint(CharSequence hint) {
        mQuery.setHint(hint);
    }
}
