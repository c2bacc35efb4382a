package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope every API answer comes in: the payload under "data" and an optional message.
 * The payload is also reachable as value, payload and body().
 */
public class ApiResponse<T> {
    @SerializedName("data")
    private T data;

    @SerializedName("message")
    private String message;

    @SerializedName("code")
    private Integer code;

    @SerializedName("statusCode")
    private Integer statusCode;

    @SerializedName("error")
    private noice.app.model.generics.ErrorService error;

    @SerializedName("meta")
    private Meta meta;

    public ApiResponse() {
    }

    public ApiResponse(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getValue() {
        return data;
    }

    public T getPayload() {
        return data;
    }

    public T body() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    /** The error the server answered with, if any. */
    public noice.app.model.generics.ErrorService getError() {
        return error;
    }

    public noice.app.model.generics.ErrorService getErrorService() {
        return error;
    }

    /** Paging details of a list answer. */
    public Meta getMeta() {
        return meta;
    }

    public static class Meta {
        @SerializedName("total")
        private Integer total;

        @SerializedName("totalCount")
        private Integer totalCount;

        public Integer getTotal() {
            return total != null ? total : totalCount;
        }

        public Integer getTotalCount() {
            return totalCount != null ? totalCount : total;
        }
    }
}
