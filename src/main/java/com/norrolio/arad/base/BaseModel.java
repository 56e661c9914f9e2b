package com.norrolio.arad.base;

/**
 * Marks the model of a screen's presenter.
 */
public interface BaseModel {
}
