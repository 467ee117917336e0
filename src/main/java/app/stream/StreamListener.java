/*
 * Callback that receives stream transfer details packaged in a StreamTransferInfo.
 */
package app.stream;

public interface StreamListener {
    void onDataTransfer(StreamTransferInfo streamTransferInfo);
}
