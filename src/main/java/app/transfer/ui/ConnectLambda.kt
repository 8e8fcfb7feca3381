package app.transfer.ui

import app.transfer3.MainViewModel

internal class ConnectLambda(
  private val viewModel: MainViewModel,
) : (String, Int, String, (Boolean) -> Unit) -> Unit {
  override fun invoke(ip: String, port: Int, name: String, cb: (Boolean) -> Unit) {
    // cb is forwarded unchanged and receives the outcome from addManualDevice.
    viewModel.addManualDevice(ip, port, name, cb)
  }

}
