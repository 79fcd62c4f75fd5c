/*
 * Builds a single-choice dialog from a caller-supplied list, turning each item that implements
 * IRadioData into a RadioButton labelled with its picker text. setRadioDatas must be called before
 * the dialog is first shown, because onCreate runs init, which iterates radioDatas. On confirm,
 * the checked button's child position is used as the index into radioDatas and that item goes to
 * OnPassClickListener. With nothing checked a toast is shown and the dialog stays open. The back
 * button only dismisses.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.impi.IRadioData;

import java.util.List;

public class RadioDialog<T> extends Dialog {
    private String title;
    private RadioGroup radioGroup;
    private TextView tv_title;
    private List<T> radioDatas;
    private OnPassClickListener<T> onPassClickListener;
    private Context context;

    public RadioDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public RadioDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Only this constructor stores title. init creates its buttons with the stored context.
     */
    public RadioDialog(Context context, int theme, String title) {
        super(context, theme);
        this.title = title;
        this.context = context;
    }

    /**
     * The list is kept by reference and read twice: once when the buttons are built and again when
     * confirm resolves the selection.
     */
    public void setRadioDatas(List<T> radioDatas) {
        this.radioDatas = radioDatas;
    }

    public void setOnPassClickListener(OnPassClickListener onClickListener) {
        this.onPassClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_radio);
        // Clears the window background so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawable(null);
        init();
    }

    private void init() {
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_true = (TextView) findViewById(R.id.tv_true);
        TextView tvBackPay = (TextView) findViewById(R.id.tv_back_pay);
        tv_title.setText(title);

        // Items that do not implement IRadioData get no button.
        for (T iRadioData : radioDatas) {
            if (iRadioData instanceof IRadioData) {
                RadioButton rb = new RadioButton(context);
                rb.setText(((IPickerViewData) iRadioData).getPickerViewText());
                rb.setButtonDrawable(context.getResources().getDrawable(R.drawable.selector_radiocheck));
                radioGroup.addView(rb);
            }
        }
        tvBackPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tv_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = radioGroup.getCheckedRadioButtonId();
                if (id != -1) {
                    // indexOfChild gives the checked button's position inside the group, and that
                    // position is read from radioDatas; for example, checking the third button
                    // passes radioDatas.get(2).
                    int index = radioGroup.indexOfChild(findViewById(id));
                    if (index >= 0) {
                        // The dialog is not dismissed here; closing after a choice is left to the
                        // listener or the back button.
                        onPassClickListener.pass(radioDatas.get(index));
                    } else {
                        Toast.makeText(RadioDialog.this.getContext(), "请选挂牌方式", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RadioDialog.this.getContext(), "请选挂牌方式", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public interface OnPassClickListener<T> {
        void pass(T t);
    }
}
