package cn.elreza.ko.net;

/**
 * A server reply in the common envelope {"status":0,"code":0,"msg":"","data":...}: status 0 is
 * success; data is the envelope's data read as the requested class, rawJson the whole reply.
 */
public class Response<T> {
    public int status = -1;
    public int code;
    public String message;
    public T data;
    public String rawJson;

    @Override
    public String toString() {
        return "Response{status=" + status + ", code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
