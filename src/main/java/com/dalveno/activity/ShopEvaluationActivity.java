/*
 * An empty subclass of MyActivity: all behaviour comes from that parent.
 */
package com.dalveno.activity;

import com.dalveno.MyActivity;

public class ShopEvaluationActivity extends MyActivity {
}
