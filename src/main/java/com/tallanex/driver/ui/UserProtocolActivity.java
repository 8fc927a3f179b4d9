/*
 * Shows the agreement text bundled as the user_agreement.txt asset, after mapping full-width
 * characters to their half-width forms, under a titled screen whose back image has its own close
 * listener.
 */
package com.tallanex.driver.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UserProtocolActivity extends BaseActivity {
	
	private String agreementContent;
	private TextView agreementText;
	private ImageView titleBackImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_user_protocol);
    	agreementText =  (TextView) findViewById(R.id.tv_user_arg);
    	titleBackImg =  (ImageView) findViewById(R.id.title_back_img);
    	TextView tv = (TextView)findViewById(R.id.title_tv);
        tv.setText(getString(R.string.small_partner_protocol));
        titleBackImg.setOnClickListener(new UserProtocolCloseListener(this));
        // Each line is re-terminated with a newline, so the text ends with one. The reader uses
        // the default charset, and a read failure is only logged, leaving whatever was read,
        // possibly nothing.
        StringBuffer html = new StringBuffer();
        try {  
    		InputStream is = this.getAssets().open("user_agreement.txt");  
    	   	BufferedReader br = new BufferedReader(new InputStreamReader(is));        		   	
    	   	String line=null;
    	   	while ((line = br.readLine()) != null) {
    	   		html.append(line + "\n");
    	   	}	   	
    	   	br.close();
    	   	is.close();
    	  }catch (IOException e){  
    		e.printStackTrace();  
    	  }  
        agreementContent = html.toString();
        char [] content = agreementContent.toCharArray();
        // 全角字符转半角
        for(int i=0;i<content.length;++i){
            // 12288 is the ideographic space and becomes an ASCII space. Characters 65281 through
            // 65374 are full-width forms of ASCII 33 through 126 and shift down by 65248. For
            // example, full-width 'Ａ' (65313) becomes 65, 'A'.
            if(content[i] == 12288){
                content[i] = (char)32;
            }else if(content[i]>65280 && content[i]<65375){
                content[i] = (char)(content[i]-65248);
            }
        }
        String converted = new String(content);
        agreementText.setText(converted);
    }
    
}
