package ds.api.abstractapi;

/**
 * One operation of a message: its id and which parts it carries.
 */
public class DS_Operation {
	public final int OperationID;
	public final boolean HasRequest;
	public final boolean HasResponse;
	public final boolean HasRequestList;
	public final boolean HasResponseList;

	public DS_Operation(int operationID, boolean hasRequest, boolean hasResponse, boolean hasRequestList,
			boolean hasResponseList) {
		OperationID = operationID;
		HasRequest = hasRequest;
		HasResponse = hasResponse;
		HasRequestList = hasRequestList;
		HasResponseList = hasResponseList;
	}
}
