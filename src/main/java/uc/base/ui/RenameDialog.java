/*
 * Full-screen rename dialog with one text field and two buttons. The constructor inflates the
 * content and finds the text field, so setInputText and getText work before the dialog is shown.
 * onCreate wraps the content in a RotateLinearLayout, finds the error text and wires the first
 * button to RenameOkListener and the second to RenameCancelListener, which call the optional
 * listeners stored here. The soft keyboard is shown on attach and hidden on detach.
 */
package uc.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

import uc.ucphotoshot.R;

public final class RenameDialog extends Dialog
{
    LinearLayout container = null;
    Context context = null;
    TextView errorText = null;
    View.OnClickListener okListener = null;
    View.OnClickListener cancelListener = null;
    EditText editText = null;
    /**
     * When false, OK only runs okListener and leaves both the dialog and the keyboard as they are.
     */
    boolean dismissOnOk = true;
    InputMethodManager inputMethodManager = null;

    public RenameDialog(Context context)
    {
        super(context, R.style.oper_dialog_rename);
        this.context = context;
        this.container = ((LinearLayout)LayoutInflater.from(context).inflate(R.layout.dialog_oper_editname, null));
        this.editText = ((EditText)this.container.findViewById(R.id.oper_dlg_rename_edittext));
    }

    /**
     * Returns the current field text; it is null only when no content was inflated.
     */
    public final String getText()
    {
        if (this.container != null)
            return this.editText.getText().toString();
        return null;
    }

    /**
     * errorText is found in onCreate, so this must not be called before the dialog is created.
     */
    public final void showError(int resId)
    {
        this.errorText.setText(resId);
        this.errorText.setVisibility(View.VISIBLE);
    }

    public final void setOkListener(View.OnClickListener listener)
    {
        this.okListener = listener;
    }

    public final void setInputText(CharSequence text)
    {
        if (this.editText != null)
            this.editText.setText(text);
    }

    public final void setDismissOnOk(boolean dismiss)
    {
        this.dismissOnOk = dismiss;
    }

    public final void setCancelListener(View.OnClickListener listener)
    {
        this.cancelListener = listener;
    }

    /**
     * Showing is delayed by 100 ms on a new Timer and done by ShowKeyboardTask; hiding happens at
     * once, using the text field's window token. "input_method" is the input method service name.
     */
    public final void showKeyboard(boolean bShow)
    {
        Timer timer = new Timer();
        if (bShow)
            timer.schedule(new ShowKeyboardTask(this), 100L);
        else
            ((InputMethodManager)this.editText.getContext().getSystemService("input_method"))
                    .hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        return;
    }

    @Override
    public final void onAttachedToWindow()
    {
        // Selects the current text so that typing replaces it.
        if (this.editText != null)
            this.editText.selectAll();
        showKeyboard(true);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
    	RotateLinearLayout rl=new RotateLinearLayout(context);
    	rl.addView(container);
    	setContentView(rl);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // errorText is available only from this point on.
        this.errorText = ((TextView)this.container.findViewById(R.id.oper_editname_error));
        Button btnLsk = (Button)this.container.findViewById(R.id.oper_dialog_editname_lsk);
        Button btnRsk = (Button)this.container.findViewById(R.id.oper_dialog_editname_rsk);
        RenameOkListener okL = new RenameOkListener(this);
        RenameCancelListener cancelL = new RenameCancelListener(this);
        btnLsk.setOnClickListener(okL);
        btnRsk.setOnClickListener(cancelL);
    }

    @Override
    public final void onDetachedFromWindow()
    {
        showKeyboard(false);
    }
}
