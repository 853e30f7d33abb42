package bible.louis.segond.gratuite.narriemplo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import billing.BillingStub;
import bible.louis.segond.gratuite.R;

/**
 * Remove-ads screen: offers the subscription and starts its purchase through the billing stand-in.
 * Only a paid answer stores "isPurchased" and "noBanner" true in BiblePreferences; an unpaid answer
 * stores nothing.
 */
public class DassiManqua extends BaseActivity {

    private TextView offerText;
    private Button buyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dassi_manqua);
        setTitle(R.string.subscribe_title);

        offerText = findViewById(R.id.subscribe_text);
        buyButton = findViewById(R.id.subscribe_buy);

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product id is the remove-ads string the menus check before opening this screen.
                BillingStub.purchase(DassiManqua.this, getString(R.string.pforetPlait), new BillingStub.Callback() {
                    @Override
                    public void onPurchaseResult(boolean paid) {
                        if (paid) {
                            SharedPreferences prefs = getSharedPreferences("BiblePreferences", MODE_PRIVATE);
                            prefs.edit().putBoolean("isPurchased", true).putBoolean("noBanner", true).apply();
                            offerText.setText(R.string.subscribe_thanks);
                            buyButton.setEnabled(false);
                            Toast.makeText(DassiManqua.this, R.string.subscribe_thanks, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(DassiManqua.this, R.string.subscribe_not_completed, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }
}
