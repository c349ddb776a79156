// Replacement for yzq's zxinglibrary (com.yzq.zxinglibrary), not the real library: scanner settings (public fields).
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean playBeep = true;
    public boolean shake = true;
    /** false: only QR codes are decoded. */
    public boolean decodeBarCode = true;
    public boolean isFullScreenScan = true;
    public int reactColor = 0xFF00FF00;
    public int frameLineColor = 0xFFFFFFFF;
    public int scanLineColor = 0xFF00FF00;
}
