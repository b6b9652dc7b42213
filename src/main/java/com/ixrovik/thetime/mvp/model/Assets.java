/*
 * Pairs a wallet summary with the list of held stock entries.
 */
package com.ixrovik.thetime.mvp.model;

import java.util.List;

public class Assets {

    /**
     * 资产钱包信息
     */
    public Wallet info;

    /**
     * 资产列表
     */
    public List<StockList.Stock> list;
}
