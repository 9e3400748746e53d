/*
 * Checks the code and amount fields, then asks for confirmation before an order is placed.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * LOFFundFunction's submit button: showInputError(0) without a code or amount, showInputError(1)
 * for a short code, otherwise submitEntrust once the user confirms the order.
 */
final class SubmitClickListener implements View.OnClickListener
{
  private final LOFFundFunction screen;

  SubmitClickListener(LOFFundFunction screen)
  {
    this.screen = screen;
  }

  @Override
  public void onClick(View v)
  {
    String code = this.screen.fundCodeEdit.getText().toString();
    String amount = this.screen.amountEdit.getText().toString();
    // Emptiness is checked first, so an empty code reports error 0 even though it is also short.
    if (code.length() == 0 || amount.length() == 0)
    {
      this.screen.showInputError(0);
      return;
    }
    // A code of one to five characters reports error 1; the length is not checked above six.
    if (code.length() < 6)
    {
      this.screen.showInputError(1);
      return;
    }
    // The screen's screenId picks the operation name used in both the dialog title and the amount
    // label.
    String operation = "LOF" + LOFFundFunction.operationNames[this.screen.screenId];
    new AlertDialog.Builder(this.screen).setTitle(operation)
        .setMessage("基金代码：" + code + "\n" + operation + "：" + amount + "\n是否确认？")
        .setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            // Nothing is sent unless 确定 is tapped; 取消 only closes the dialog.
            SubmitClickListener.this.screen.submitEntrust();
          }
        })
        .setNegativeButton("取消", null).show();
  }
}
