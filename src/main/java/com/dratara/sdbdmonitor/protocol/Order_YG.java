/*
 * Implements OrderInterface for a device that accepts none of its commands. Every opt_ method,
 * including the two that take a sendString, only shows a short "设备不支持" (device not supported)
 * toast and sends nothing to any server or device. The constructor keeps the Activity used as the
 * toast's context and copies the SIM number from the given PointModel. No method changes state, so
 * calls may come in any order and any number of times.
 */
package com.dratara.sdbdmonitor.protocol;

import android.app.Activity;
import android.widget.Toast;

import com.dratara.sdbdmonitor.models.PointModel;

/**
 * Each method shows a Toast, so calls must come from a thread with a Looper, normally the UI
 * thread.
 */
public class Order_YG implements OrderInterface
{
    /**
     * Copied once at construction, so a later change to the model's SimNO is not seen here.
     */
    private String simNo;
    /**
     * Context for every toast; this object holds a reference to it for as long as it lives.
     */
    private Activity activity;
    
    public Order_YG(Activity activity,PointModel carPointModel) {
        this.activity=activity;
        // Dereferences carPointModel, so a null model throws NullPointerException here.
        this.simNo=carPointModel.SimNO;
    }

	@Override
	public void opt_KZDKYD() {
		// LENGTH_SHORT shows the text briefly and the call returns at once, so the caller gets no
		// result or error value back.
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_KZHFYD() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
		   
	}

	@Override
	public void opt_KZSZFD() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();		   
	}

	@Override
	public void opt_KZQXFD() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
		   
	}

	@Override
	public void opt_KZSBCQ() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_KZFWMM() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
		   
	}

	@Override
	public void opt_KZHFCCSZ() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();  
	}

	@Override
	public void opt_CXIPPORT() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXSCJD() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXZDXH() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXBJHM() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXZDYE() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXLC() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXZDBB() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZIPPORT() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZSCJD() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZZDXH() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZBJHM() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZSCBJHM() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZGLYHM() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZXGGLYMM() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZRQSJ() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZLXJG() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZZFMS() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_SZDZWL() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXCQTP() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXCNTP() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXCQSP() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_CXCNSP() {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_XFXX(String sendString) {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void opt_XFWZDH(String sendString) {
		Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();		
	}

}
