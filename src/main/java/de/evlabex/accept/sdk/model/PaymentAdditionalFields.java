package de.evlabex.accept.sdk.model;

/**
 * Optional references sent with a payment: function id and job id of the payment engine (pe), descriptor and
 * order number of the e-commerce engine (ee).
 */
public class PaymentAdditionalFields {

    private static final int MAX_LENGTH = 32;

    private String peFunctionId;
    private String peJobId;
    private String eeDescriptor;
    private String eeOrderNumber;

    public String getPeFunctionId() {
        return peFunctionId;
    }

    public void setPeFunctionId(String peFunctionId) {
        this.peFunctionId = peFunctionId;
    }

    public String getPeJobId() {
        return peJobId;
    }

    public void setPeJobId(String peJobId) {
        this.peJobId = peJobId;
    }

    public String getEeDescriptor() {
        return eeDescriptor;
    }

    public void setEeDescriptor(String eeDescriptor) {
        this.eeDescriptor = eeDescriptor;
    }

    public String getEeOrderNumber() {
        return eeOrderNumber;
    }

    public void setEeOrderNumber(String eeOrderNumber) {
        this.eeOrderNumber = eeOrderNumber;
    }

    /**
     * @return null when the fields are fine, else the name of the first field that is too long
     */
    public String validate() {
        if (peFunctionId != null && peFunctionId.length() > MAX_LENGTH) {
            return "pe_function_id";
        }
        if (peJobId != null && peJobId.length() > MAX_LENGTH) {
            return "pe_job_id";
        }
        if (eeDescriptor != null && eeDescriptor.length() > MAX_LENGTH) {
            return "ee_descriptor";
        }
        if (eeOrderNumber != null && eeOrderNumber.length() > MAX_LENGTH) {
            return "ee_order_number";
        }
        return null;
    }
}
