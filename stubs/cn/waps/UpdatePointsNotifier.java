// Stand-in for the callback of the Waps offer-wall SDK (cn.waps), which no registry serves:
// AppConnect reports a points balance, or a failed request, through it.
package cn.waps;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
