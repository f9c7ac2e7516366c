package garritor.goodbox.model;

/**
 * A payment log request waiting to be posted, stored in the PaymentLog table with its post status.
 */
public class PendingRequest {

    private long id;
    private String requestBody;
    private String endpoint;
    private RequestStatus status;

    public PendingRequest() {
    }

    public PendingRequest(String endpoint, String requestBody) {
        this.endpoint = endpoint;
        this.requestBody = requestBody;
        this.status = RequestStatus.pending;
    }

    /** Whether the request has been posted successfully. */
    public enum RequestStatus {
        pending, success
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public RequestStatus getStatus() {
        return status;
    }

    public void setStatus(RequestStatus status) {
        this.status = status;
    }

}
