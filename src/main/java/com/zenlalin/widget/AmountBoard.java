/*
 * Drives an on-screen amount keypad that edits the text of one TextView as the user types a money
 * amount. The constructor finds the key views in the host Activity's layout and registers this
 * object as their click listener. onClick then routes each key to a helper that reads the current
 * text, applies the entry rules and writes the result back. The text view holds the only entry
 * state, so text set from outside through setShowText is edited by the same rules. A flag set
 * through cannot switches all key handling off and back on.
 */
package com.zenlalin.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlalin.R;
import com.zenlalin.utils.StringUtil;

public class AmountBoard implements View.OnClickListener{
    private Context mContext;
    private TextView number0,number00,number1,number2,number3,number4,number5,number6,number7,number8,number9,point,clear;
    private ImageView back;
    private TextView showText;
    /**
     * Set through cannot. The value 1 makes every key press do nothing, and any other value lets
     * keys through.
     */
    private int flag = 0;

    /**
     * The context must be an Activity, because it is cast to one to look up the keys. A key
     * missing from the layout is skipped, so the keys that are present still work. If the text
     * view is null, the editing helpers do nothing.
     */
    public AmountBoard(Context context,TextView textView) {
        mContext = context;
        Activity activity = (Activity) mContext;
        number0 = activity.findViewById(R.id.iv_numb0);
        if(number0!=null) {
            number0.setOnClickListener(this);
        }
        number00 = activity.findViewById(R.id.iv_numb00);
        if(number00!=null) {
            number00.setOnClickListener(this);
        }
        number1 = activity.findViewById(R.id.iv_numb1);
        if(number1!=null) {
            number1.setOnClickListener(this);
        }
        number2 = activity.findViewById(R.id.iv_numb2);
        if(number2!=null) {
            number2.setOnClickListener(this);
        }
        number3 = activity.findViewById(R.id.iv_numb3);
        if(number3!=null) {
            number3.setOnClickListener(this);
        }
        number4 = activity.findViewById(R.id.iv_numb4);
        if(number4!=null) {
            number4.setOnClickListener(this);
        }
        number5 = activity.findViewById(R.id.iv_numb5);
        if(number5!=null) {
            number5.setOnClickListener(this);
        }
        number6 = activity.findViewById(R.id.iv_numb6);
        if(number6!=null) {
            number6.setOnClickListener(this);
        }
        number7 = activity.findViewById(R.id.iv_numb7);
        if(number7!=null) {
            number7.setOnClickListener(this);
        }
        number8 = activity.findViewById(R.id.iv_numb8);
        if(number8!=null) {
            number8.setOnClickListener(this);
        }
        number9 = activity.findViewById(R.id.iv_numb9);
        if(number9!=null) {
            number9.setOnClickListener(this);
        }
        point = activity.findViewById(R.id.iv_point);
        if(point!=null) {
            point.setOnClickListener(this);
        }
        clear = activity.findViewById(R.id.iv_clear);
        if(clear!=null) {
            clear.setOnClickListener(this);
        }
        back = activity.findViewById(R.id.iv_back);
        if(back!=null) {
            back.setOnClickListener(this);
        }
        showText = textView;
    }

    /**
     * Pass 1 to lock the keypad and any other value, such as 0, to unlock it. The text already
     * shown is kept as it is.
     */
    public void cannot(int flag){
        this.flag = flag;
    }

    @Override
    public void onClick(View v) {
        // A locked keypad drops the press before any key is handled, including clear and back.
        if(this.flag == 1){
            return;
        }
        switch (v.getId()){
            case R.id.iv_numb0:
                inputNumber("0");
                break;
            case R.id.iv_numb00:
                inputNumber("00");
                break;
            case R.id.iv_numb1:
                inputNumber("1");
                break;
            case R.id.iv_numb2:
                inputNumber("2");
                break;
            case R.id.iv_numb3:
                inputNumber("3");
                break;
            case R.id.iv_numb4:
                inputNumber("4");
                break;
            case R.id.iv_numb5:
                inputNumber("5");
                break;
            case R.id.iv_numb6:
                inputNumber("6");
                break;
            case R.id.iv_numb7:
                inputNumber("7");
                break;
            case R.id.iv_numb8:
                inputNumber("8");
                break;
            case R.id.iv_numb9:
                inputNumber("9");
                break;
            case R.id.iv_point:
                inputPoint();
                break;
            case R.id.iv_clear:
                clear();
                break;
            case R.id.iv_back:
                back();
                break;
                default:
                    break;

        }
    }

    private void inputNumber(String number){
        if(this.flag == 1){
            return;
        }
        if(showText!=null) {
            String temp = showText.getText().toString();
            if (!StringUtil.isNotEmpty(temp)) {
                // The first key is shown as typed, so "00" stays "00" until the next digit. The
                // whole-number path then parses "007" to 7.
                showText.setText("" + number);
            } else {
                if (temp.contains(".")) {
                    String left = temp.substring(0, temp.indexOf("."));
                    String right = temp.substring(temp.indexOf(".") + 1, temp.length());
                    // "0.00" is treated as a blank amount and replaced by the key. Otherwise
                    // digits are appended while the fraction has fewer than two digits (the "00"
                    // key adds one zero to a single fraction digit). Once it has two or more,
                    // further digits are ignored.
                    if (TextUtils.equals(left, "0") && TextUtils.equals(right, "00")) {
                        showText.setText(number);
                    } else if (StringUtil.isNotEmpty(right) && right.length() < 2) {
                        showText.setText(temp + number.charAt(0));
                    } else if ("".equals(right)) {
                        showText.setText(temp + number);
                    }
                } else {
                    // Whole numbers are extended only while the text is under five characters, and
                    // parsing as an int drops leading zeros. For example, "0" plus "5" gives "5",
                    // and "1234" plus "00" gives "123400", after which further digits are ignored.
                    if (temp.length() < 5) {
                        showText.setText("" + (Integer.parseInt(temp +  number)));
                    }
                }
            }
        }
    }

    /**
     * Adds a point only when there is none yet, so a second press is ignored. On empty text it
     * writes "0." so the amount never starts with a bare point.
     */
    private void inputPoint(){
        if(showText!=null) {
            String temp = showText.getText().toString();
            if (StringUtil.isNotEmpty(temp) && !temp.contains(".")) {
                showText.setText(temp + ".");
            } else if ("".equals(temp)) {
                showText.setText("0.");
            }
        }
    }

    private void clear(){
        if(showText!=null) {
            showText.setText("");
        }
    }

    /**
     * Drops the last character, so "12.5" becomes "12." and the next digit takes the
     * empty-fraction path. On empty text it does nothing.
     */
    private void back(){
        if(showText!=null) {
            String temp = showText.getText().toString();
            if (StringUtil.isNotEmpty(temp)) {
                showText.setText(temp.substring(0,temp.length()-1));
            }
        }
    }

    /**
     * Returns null when no text view was given to the constructor.
     */
    public String getShowText(){
      return showText!=null?showText.getText().toString():null;
    }

    /**
     * Writes the text without applying the entry rules. Unlike the other methods, it needs a
     * non-null text view.
     */
    public void setShowText(String text){
        showText.setText(text);
    }
}
