/*
 * Binder callback interface the payment service uses to report success or error.
 */
package pay.ipc;

public interface IPaymentResponse extends android.os.IInterface
{

  void onSuccess(android.os.Bundle data);

  void onError(int error, String message, android.os.Bundle data);
}
