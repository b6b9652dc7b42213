/*
 * Adds nothing to the base error and context methods.
 */
package com.ixrovik.thetime.mvp.view;

public interface IMarketDetailNewsView extends IBaseView{
}
