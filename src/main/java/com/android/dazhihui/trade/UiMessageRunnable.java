package com.android.dazhihui.trade;

/**
 * Shows LOFFundFunction's message in an alert on the UI thread.
 */
final class UiMessageRunnable implements Runnable
{
  private final LOFFundFunction screen;
  private final String message;

  UiMessageRunnable(LOFFundFunction screen, String message)
  {
    this.screen = screen;
    this.message = message;
  }

  @Override
  public void run()
  {
    this.screen.showMessage(this.message);
  }
}
