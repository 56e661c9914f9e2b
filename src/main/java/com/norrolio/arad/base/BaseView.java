/*
 * What a screen offers its presenter: showing and hiding progress.
 */
package com.norrolio.arad.base;

public interface BaseView {

    void showProgress();

    void hideProgress();
}
