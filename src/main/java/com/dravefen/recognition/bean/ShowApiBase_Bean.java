/*
 * Wraps a showapi reply in three parts: a numeric result code, an error text and a body. The body
 * is typed as ExtractionPDF_Bean, so this wrapper carries only that body shape.
 */
package com.dravefen.recognition.bean;

public class ShowApiBase_Bean {

    private int showapi_res_code;                       // showapi错误码
    /**
     * A reply whose body has another shape needs a different wrapper class.
     */
    private ExtractionPDF_Bean showapi_res_body;        // 请求后返回的实体数据
    private String showapi_res_error;                   // 接口错误原因

    public void setShowapi_res_code(int showapi_res_code) {
        this.showapi_res_code = showapi_res_code;
    }

    public void setShowapi_res_body(ExtractionPDF_Bean showapi_res_body) {
        this.showapi_res_body = showapi_res_body;
    }

    public void setShowapi_res_error(String showapi_res_error) {
        this.showapi_res_error = showapi_res_error;
    }

    public int getShowapi_res_code() {
        return showapi_res_code;
    }

    public ExtractionPDF_Bean getShowapi_res_body() {
        return showapi_res_body;
    }

    public String getShowapi_res_error() {
        return showapi_res_error;
    }
}
