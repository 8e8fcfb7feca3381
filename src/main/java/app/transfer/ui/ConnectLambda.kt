/*
 * Wraps MainViewModel.addManualDevice as a function value, forwarding IP, port, name and callback
 * unchanged.
 */
package app.transfer.ui

import app.main.MainViewModel

class ConnectLambda(
  private val viewModel: MainViewModel,
) : (String, Int, String, (String?) -> Unit) -> Unit {
  override fun invoke(ip: String, port: Int, name: String, cb: (String?) -> Unit) {
    viewModel.addManualDevice(ip, port, name, cb)
  }

}
