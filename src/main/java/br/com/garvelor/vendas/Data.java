/*
 * Activity that opens a date picker set to today's date and, when the picker closes, logs whether
 * isDataSet marks a date as chosen. showDatePickerDialog resets the flag, builds the dialog from
 * the current Calendar fields, attaches the dismiss listener and shows the dialog, tracking it in
 * datePickerDialog_visible. The onDateSet body is empty, so the picked values are not stored.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;

import java.util.Calendar;

public class Data extends Activity {
    DatePickerDialog dialog;
    Calendar calendarCurrent;
    boolean datePickerDialog_visible,isDataSet;
    DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new DatePickerDialog(this, mDateSetListener, 2013, 9, 17);

        showDatePickerDialog();
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("LOG", "ROND");
                    }
                });

    }
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        }
        public void onClick(DialogInterface dialog, int which) {
            Log.d("LOG", "ROND");
        }
    };

    private DialogInterface.OnDismissListener mOnDismissListener = new
            DialogInterface.OnDismissListener() {
        public void onDismiss(DialogInterface dialog) {
            // Runs on every close, whether from a button, the back key or a touch outside. It
            // clears the visibility flag and logs according to isDataSet.
            datePickerDialog_visible = false;
            if (isDataSet) {
                Log.d("LOG", "POSITIVO " + String.valueOf(DialogInterface.BUTTON_POSITIVE));

            } else {
                Log.d("LOG", "NEGATIVO" + String.valueOf(DialogInterface.BUTTON_NEGATIVE));

            }
        }
    };

    public void showDatePickerDialog() {
        // Cleared before each showing, so an earlier selection cannot carry into the next
        // dismissal log.
        isDataSet = false;
        calendarCurrent = Calendar.getInstance();
        // Calendar.MONTH is zero-based, the same convention DatePickerDialog expects, so the value
        // passes through unchanged: for March, 2 is read and 2 is passed.
        int currentMonth = calendarCurrent.get(Calendar.MONTH);
        int currentDay = calendarCurrent.get(Calendar.DAY_OF_MONTH);
        int currentYear = calendarCurrent.get(Calendar.YEAR);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                mDateSetListener, currentYear, currentMonth, currentDay);
        datePickerDialog.setOnDismissListener(mOnDismissListener);
        datePickerDialog.show();
        datePickerDialog_visible = true;
    }
}
