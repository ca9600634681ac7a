package com.daltenor.maties.api.service;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;

/**
 * Volley's BasicNetwork; the context is taken for the services' call and not needed here.
 */
public class DaltenorBasicNetwork extends BasicNetwork {

    public DaltenorBasicNetwork(HttpStack httpStack, Context context) {
        super(httpStack);
    }
}
