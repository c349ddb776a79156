// Stand-in for the Bmob SDK (cn.bmob.v3), not the real library: callback for BmobFile.download.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class DownloadFileListener {
    public abstract void done(String savedPath, BmobException e);

    public abstract void onProgress(Integer percent, long totalBytes);
}
