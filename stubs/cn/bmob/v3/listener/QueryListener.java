// Stand-in for the Bmob SDK (cn.bmob.v3), not the real library: callback for BmobQuery.getObject.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class QueryListener<T> {
    public abstract void done(T result, BmobException e);
}
