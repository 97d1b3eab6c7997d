/*
 * Shows and edits a community's administration settings in two modes chosen by the league: a JSON
 * API authenticated with a bearer token, or an HTML site driven by form posts and session cookies.
 * On start it logs in, and only a successful login triggers the config fetch. That response is
 * parsed either as JSON rules or by string searches on the HTML page, filling paired label/value
 * lists and the indexes to preselect. The spinners are then built from those lists and write the
 * chosen values into shared fields, which the save button sends either as a JSON body or as a full
 * form post. Every request goes through one queue helper that tags it with the activity, so
 * destroying the activity cancels any pending request.
 */
package com.zalnolix.comuniapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Administracion extends AppCompatActivity {

    /**
     * Spinners bound in setupSpinners to maxOffersList, tradablesList, ptradablesList and
     * credittList respectively.
     */
    Spinner Spn_CLD_Spinner;
    Spinner Spn_TUM_Spinner;
    Spinner Spn_PTUM_Spinner;
    Spinner Spn_CF_Spinner;

    Button Btn_AplicarCambios;
    View rootView;
    /**
     * Credentials, league and community id come from the launching intent extras and stay null
     * when there are no extras.
     */
    String USUARIO;
    String PASSWORD;
    String LIGA;
    String ID_user;
	String IDcomunidad;
    // League type; 1 = ND (JSON API with token)
    int liga_ND;
	/**
	 * Bearer token cut out of the login response in ND mode; the config fetch and the JSON save
	 * send it in the Authorization header, so both depend on sendLogin having succeeded first.
	 */
	String Token;
	
	 /**
	  * Form field names for the web-mode login post; ND mode ignores them and sends username and
	  * password instead.
	  */
	 String userKey = "login";
     String passKey = "pass";
     String actionKey = "action";
     String extraKey = ">> Login";

    private RequestQueue mRequestQueue;
    private VolleySingleton mInjector;

	/**
	 * Sentinel returned by parseSelectOptions when a select can't be parsed; parseCommunityPage
	 * compares against it to hide that setting.
	 */
	int errorValue = -999;
	/**
	 * Static so the anonymous listeners and dialogs can reach the activity; onDestroy clears it
	 * only while it still points at this instance.
	 */
	static Context activityContext;

    /**
     * Each setting keeps two lists aligned by position, labels shown in the spinner and values
     * sent to the server, plus the index to preselect. The lists are only ever appended to, so a
     * second parse would add duplicate entries.
     */
    ArrayList<String> maxOffersList = new ArrayList<>();
	ArrayList<String> maxOffersListValues = new ArrayList<>();
	int maxOffersIndex=0;
	
	ArrayList<String> tradablesList = new ArrayList<>();
	ArrayList<String> tradablesListValues = new ArrayList<>();
	int tradablesIndex=0;
	
	ArrayList<String> ptradablesList = new ArrayList<>();
	ArrayList<String> ptradablesListValues = new ArrayList<>();
	int ptradablesIndex=0;

    ArrayList<String> credittList = new ArrayList<>();
    ArrayList<String> credittListValues = new ArrayList<>();
    int creditfactorIndex = 0;
	
	/**
	 * Values sent by the save methods. The web path fills them from the page; in ND mode only the
	 * four spinner-backed fields are set, by the spinner listeners. The literal ERROR_GET_CONFIG
	 * marks a select that couldn't be read.
	 */
	String communityName = "";
	String communityPass = "";
	String communityLanguage = "";
    String publicTransactionValues = "";
	String maxDaysOffers =  "";
	String tradablesOnExchange = "";
	String playersTradablesOnExchange = "";
	String salesBan =  "";
	String newMembers = "";
	String locked =  "";
	String communityDescription =  "";
	String nextSeason =  "";
	String creditFactor =  "";
	String team =  "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admin_version);
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(R.string.menu_admin_nd);
        setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootView = findViewById(android.R.id.content);
		General.manageBanner(this);

        // Cojo los datos pasados por el intent
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	USUARIO = extras.getString("USUARIO");
            PASSWORD = extras.getString("PASSWORD");
            LIGA = extras.getString("LIGA");
            ID_user = extras.getString("ID_user");
            IDcomunidad = extras.getString("IDcomunidad");
            // getLoginMode decides which of the two protocols every later method uses; the value 1
            // selects the JSON API.
            liga_ND = UiHelper.getLoginMode(LIGA);
        }
        
        
        activityContext = this;
        
        mInjector = VolleySingleton.getInstance(this.getApplicationContext());
        mRequestQueue = mInjector.getRequestQueue();

	    // Installs a process-wide cookie store that accepts every cookie, so the session from the
	    // web login can accompany the later config and save requests.
	    CookieHandler.setDefault( new CookieManager( null, CookiePolicy.ACCEPT_ALL ) );

	    // Starts the async chain: login, then fetchCommunityConfig, then setupSpinners. The
	    // spinners are looked up only after this call, which works because Volley delivers
	    // responses on the main thread, and that cannot happen until onCreate has returned.
	    sendLogin();

        Spn_CLD_Spinner = findViewById(R.id.Spn_CLD_Spinner);
        Spn_TUM_Spinner = findViewById(R.id.Spn_TUM_Spinner);
        Spn_PTUM_Spinner = findViewById(R.id.Spn_PTUM_Spinner);
        Spn_CF_Spinner = findViewById(R.id.Spn_CF_Spinner);

        //Botón Aplicar Cambios
        Btn_AplicarCambios = findViewById(R.id.Btn_AplicarCambios);
        Btn_AplicarCambios.setOnClickListener(new View.OnClickListener() {
            @Override
            // Cuando se pulsa el botón
            public void onClick(View v) {
                try {
                    // The save path must match the protocol used for loading: a JSON body with the
                    // token for ND, otherwise a full HTML form post.
                    if (liga_ND == 1) {
                        saveLeagueConfigJson();
                    } else {
                        saveCommunityForm();
                    }
                } catch (Exception e) {
                    // Any exception while building or queueing the request is only logged; the
                    // user sees no message.
                    Log.d("Error encontrado", "btnGuardar - El error es: " + e.toString());
                }
            }
        });
	}
	

    /**
     * Must run after the lists are filled, because each adapter wraps its list and the preselected
     * index has to be in range. Each listener copies the entry at the chosen position from the
     * matching values list into the field the save methods send. For example, picking the label
     * Ilimitado in the players spinner stores unlimited.
     */
    private void setupSpinners() {
    	
	    
        ArrayAdapter initAdapter1 = new ArrayAdapter(this, R.layout.spinner_text_item, maxOffersList);
        initAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spn_CLD_Spinner.setAdapter(initAdapter1);
        Spn_CLD_Spinner.setSelection(maxOffersIndex);

        Spn_CLD_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ComuniappApi.logDebug("Elegida opción: " + maxOffersList.get(position) + " - Value: " + maxOffersListValues.get(position));
                maxDaysOffers = maxOffersListValues.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Fires when the spinner has no selection, for example when its list ended up
                // empty.
                UiHelper.showMessage(rootView, activityContext, R.string.error_spinner);
            }
        });
        
        
        ArrayAdapter initAdapter2 = new ArrayAdapter(this, R.layout.spinner_text_item, tradablesList);
        initAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    Spn_TUM_Spinner.setAdapter(initAdapter2);
	    Spn_TUM_Spinner.setSelection(tradablesIndex);
	    
	    Spn_TUM_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ComuniappApi.logDebug("Elegida opción: " + tradablesList.get(position) + " - Value: " + tradablesListValues.get(position));
                tradablesOnExchange = tradablesListValues.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                UiHelper.showMessage(rootView, activityContext, R.string.error_spinner);
            }
        });
        
        ArrayAdapter initAdapter3 = new ArrayAdapter(this, R.layout.spinner_text_item, ptradablesList);
        initAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    Spn_PTUM_Spinner.setAdapter(initAdapter3);
	    Spn_PTUM_Spinner.setSelection(ptradablesIndex);
	    
	    
	    Spn_PTUM_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ComuniappApi.logDebug("Elegida opción: " + ptradablesList.get(position) + " - Value: " + ptradablesListValues.get(position));
                playersTradablesOnExchange = ptradablesListValues.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                UiHelper.showMessage(rootView, activityContext, R.string.error_spinner);
            }
        });

        ArrayAdapter initAdapter4 = new ArrayAdapter(this, R.layout.spinner_text_item, credittList);
        initAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spn_CF_Spinner.setAdapter(initAdapter4);
        Spn_CF_Spinner.setSelection(creditfactorIndex);
	    
	    
	    Spn_CF_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ComuniappApi.logDebug("Elegida opción: " + credittList.get(position) + " - Value: " + credittListValues.get(position));
                creditFactor = credittListValues.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                UiHelper.showMessage(rootView, activityContext, R.string.error_spinner);
            }
        });
    }
    
    /**
     * Loads the current settings after login. ND mode reads the community JSON from the API with
     * the bearer token; web mode fetches the community edit page and relies on the login cookies.
     * A successful parse builds the spinners; otherwise a blocking dialog whose only button closes
     * the activity is shown.
     */
    private void fetchCommunityConfig() {
        String url1 = ComuniappApi.buildWebUrl("cambiar_comunidad", LIGA);
        String url = liga_ND == 1 ? ComuniappApi.buildApiUrl("comunidad", LIGA, IDcomunidad, null, -1, -1) : url1;

        enqueueRequest(new StringRequest(url, new Response.Listener<String>() {
		    @Override
		    public void onResponse(String response) {
		    	
		    	
		    	if(liga_ND == 1) {

                    ComuniappApi.logDebug("Resultado: " + response);
                    // A plain substring check: the rules object must have at least one key. Any
                    // other reply, including an empty rules object, leads to the dialog.
                    if (response.contains("\"rules\":{\"")) {

                        parseRulesJson(response);

                        setupSpinners();
                        // Progress is hidden only here and in the web success branch; the dialog
                        // branches leave it on.
                        hideProgress();
                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                        builder.setMessage(R.string.no_community_rules)
                                .setCancelable(false)
                                .setNegativeButton(R.string.botonNo, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        finish();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
		    	
		    	else{
			    	// The Spanish or English label of the name field is taken as proof that the
			    	// edit page was returned; without it the user is treated as not being the
			    	// community admin.
			    	if ((response.contains("Nombre de la comunidad")) || (response.contains("Community name"))) {
			    		//Parseamos las opciones de configuración
			    		parseCommunityPage(response);
						
				    	setupSpinners();
			    	    hideProgress();
			    	} else {				    	
				    	// Avoids showing a dialog for an activity that is already closing.
				    	if(!((Activity) activityContext).isFinishing())
				        {	    
					        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
					        builder.setMessage(R.string.not_community_admin)
					               .setCancelable(false)
					               .setNegativeButton(R.string.botonNo, new DialogInterface.OnClickListener() {
					                   public void onClick(DialogInterface dialog, int id) {
					                       dialog.cancel();
					                       finish();
					                   }
					               });
					        AlertDialog alert = builder.create();
					        alert.show();
				        }
			        }
		    	}
		    }
		}, new Response.ErrorListener() {
			@Override
		    public void onErrorResponse(VolleyError error) {
				// Only stops the progress indicator and logs; the user gets no message when the
				// config fetch fails.
				onConnectionFailed(error.toString());
				ComuniappApi.logDebug("getConfigRequest: " + error.toString());
		    }
		}) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Web mode sends no extra headers and depends on the cookies instead.
                if (liga_ND == 1) {
                    headers.put("Authorization", "Bearer " + Token);
                }
                return headers;
            }
        });
    }


	/**
	 * Reads every option of the first select found at optionName and appends each value and label
	 * to the given lists in page order. Returns the position of the last option marked "selected",
	 * or 0 if none is marked. Any failure, including an absent name (indexOf gives -1 and
	 * substring throws), returns errorValue, and options added before the failure stay in the
	 * lists.
	 */
	private int parseSelectOptions(String html, String optionName, ArrayList<String> listaValues, ArrayList<String> listaLabels) {

        int resultado = 0;
		try {
			int punteroInicio = html.indexOf(optionName);
			int punteroFin = html.indexOf("</select>", punteroInicio);
			String sub = html.substring(punteroInicio, punteroFin);
			// Splitting with limit -1 keeps trailing pieces, so the piece count minus one equals
			// the number of times "option value" occurs in the select.
			String[] cadenas = sub.split("option value", -1);
			int opciones = cadenas.length - 1;

			int punteroa = 0;
			int punterob = 0;

			for (int i = 0; i < opciones; i++) {
				// Cada búsqueda continúa tras el cierre de la opción anterior
				punteroa = sub.indexOf("<option value", punterob) + 1;
				// Both indexes are shifted by one. The option text starts at "option value"
				// without its leading '<' and ends just after the '<' of its closing tag, which
				// the label search below uses as its end marker.
				punterob = sub.indexOf("</option>", punteroa) + 1;

				String option = sub.substring(punteroa, punterob);

				// The value is the text between the first two double quotes. For example, option
				// value="dynamic" selected="selected">25% del valor actual del equipo< gives
				// dynamic.
				int punterovaluea = option.indexOf("\"") + 1;
				int punterovalueb = option.indexOf("\"", punterovaluea + 1);
				String value = option.substring(punterovaluea, punterovalueb);

				// The label is the text from the first '>' up to the next '<'; in the example
				// above that is the long Spanish text, which the check below shortens to Sí, and
				// the selected mark makes this option's position the result.
				int punteroLabela = option.indexOf(">") + 1;
				int punteroLabelb = option.indexOf("<", punteroLabela);
				String label = option.substring(punteroLabela, punteroLabelb);

				if (label.equals("25% del valor actual del equipo")) {
					label = "Sí";
				}

				if (label.equals("sin crédito")) {
					label = "No";
				}

				// A later selected option overwrites an earlier one, so the last marked option
				// wins.
				if (option.indexOf("\"selected\"") != -1) resultado = i;

				listaValues.add(value);
				listaLabels.add(label);

			}
            return resultado;
		}
		catch (Exception e) {
			Log.d("Error encontrado", "get_configs - El error es: " + e.toString());
			return errorValue;
		}
		
	}
	
    /**
     * Fills every field that the web form post sends back, then parses the four spinner-backed
     * selects. Each select that fails has its row hidden and stores ERROR_GET_CONFIG, so
     * saveCommunityForm leaves that field out of the post.
     */
    private void parseCommunityPage(String html) {
    	
    	String select = "";

    	//community_name
    	communityName = parseInputValue(html, "communityname");	    	
    	//community_password
    	communityPass = parseInputValue(html, "communitypass");  

    	//community_language
    	communityLanguage = parseSelectedValue(html, "community_language");  

    	//public_transaction_values
    	publicTransactionValues= parseSelectedValue(html, "public_transaction_values");
    	
    	//sales_ban
    	salesBan = parseSelectedValue(html, "sales_ban");
    	
    	
    	//new_members
    	newMembers = parseSelectedValue(html, "new_members");
    	
    	//locked
    	locked = parseSelectedValue(html, "locked");
    	
    	//community_description
    	communityDescription = parseCommunityDescription(html);
    	
    	//next_season
    	nextSeason = parseSelectedValue(html, "next_season");
    	
    	//Team
    	team = parseInputValue(html, "team");
    	
    	LinearLayout vista = findViewById(R.id.maxDiasLayout);
    	LinearLayout vista2 = findViewById(R.id.tradablesMarketLayout);
    	LinearLayout vista3 = findViewById(R.id.playertradablesMarketLayout);
    	LinearLayout vista4 = findViewById(R.id.creditfactorMarketLayout);

    	// Runs exactly four times with one branch per setting; each pass parses one select into
    	// its own pair of lists and its own index.
    	for (int i=0; i<4; i++) {

            if (i==0) {
                select = "max_days_offers_are_pending";
                maxOffersIndex = parseSelectOptions(html, select, maxOffersListValues, maxOffersList);
                if (maxOffersIndex != errorValue) {
					// Starts the field at the page's current value, so saving without touching the
					// spinner sends it back unchanged.
					maxDaysOffers = maxOffersListValues.get(maxOffersIndex);
					vista.setVisibility(View.VISIBLE);
				}
				else {
					maxDaysOffers = "ERROR_GET_CONFIG";
					vista.setVisibility(View.GONE);
				}
            }
			else if (i==1){
				select = "tradables_on_exchangemarket";
				tradablesIndex = parseSelectOptions(html, select, tradablesListValues, tradablesList);
				if (tradablesIndex != errorValue) {
					tradablesOnExchange = tradablesListValues.get(tradablesIndex);
					vista2.setVisibility(View.VISIBLE);
				}
				else {
					tradablesOnExchange = "ERROR_GET_CONFIG";
					vista2.setVisibility(View.GONE);
				}
            }
			else if (i==2){
				select = "players_tradables_on_exchangemarket";
				ptradablesIndex = parseSelectOptions(html, select, ptradablesListValues, ptradablesList);
				if (ptradablesIndex != errorValue) {
					playersTradablesOnExchange = ptradablesListValues.get(ptradablesIndex);
					vista3.setVisibility(View.VISIBLE);
				}
				else {
					playersTradablesOnExchange = "ERROR_GET_CONFIG";
					vista3.setVisibility(View.GONE);
				}
			}
			else{
				select = "creditfactor";
                creditfactorIndex = parseSelectOptions(html, select, credittListValues, credittList);
				if (creditfactorIndex != errorValue) {
					creditFactor = credittListValues.get(creditfactorIndex);
					vista4.setVisibility(View.VISIBLE);
				}
				else {
					creditFactor = "ERROR_GET_CONFIG";
					vista4.setVisibility(View.GONE);
				}
			}
    	}
    }
    
    /**
     * Returns the raw text between the '>' that follows name="community_description" and the next
     * </textarea>, without unescaping; the page must contain that textarea.
     */
    private String parseCommunityDescription (String html) {
    	String communityDescription = "";
    	String select = "";
    	
    	int punteroInicio = 0;
    	int punteroFin = 0;
    	
    	select = "name=\"community_description\"";
    	punteroInicio = html.indexOf(select);
    	
    	punteroInicio = html.indexOf(">", punteroInicio) + 1;
    	punteroFin = html.indexOf("</textarea>", punteroInicio);
    	
    	 
    	String sub = html.substring(punteroInicio, punteroFin);
    	
    	communityDescription = sub;
    	
    	ComuniappApi.logDebug("community_description: " + communityDescription);
    	
    	return communityDescription;
    }
    
    /**
     * Returns the value of the first option marked selected="selected" after the named select, or
     * "" when no such mark follows. It expects markup like option value="X" selected="selected">,
     * so name="locked"> … option value="1" selected="selected"> yields 1.
     */
    private String parseSelectedValue (String html, String selectName) {

    	String selectedValue = "";
    	String select = "";
    	
    	int punteroInicio = 0;
    	int punteroFin = 0;
    	
    	select = "name=\"" + selectName + "\"";
    	punteroInicio = html.indexOf(select);
    	
    	int punteroMarca = html.indexOf("selected=\"selected\">", punteroInicio);
    	if (punteroMarca == -1) return selectedValue;
    	// Ends the slice just before the closing '>'. 19 is one less than the 20 characters of
    	// selected="selected">, so the slice still contains the " selected text searched for
    	// below.
    	punteroFin = punteroMarca + 19;
    	String sub = html.substring(punteroInicio, punteroFin);
    	
    	// lastIndexOf picks the option nearest the mark, which is the selected one; 14 is the
    	// length of option value=", so the start lands on the value's first character.
    	punteroInicio = sub.lastIndexOf("option value=\"") + 14;
    	punteroFin = sub.indexOf("\" selected", punteroInicio);
    	sub = sub.substring(punteroInicio, punteroFin);
    	
    	
    	selectedValue = sub;
    	
    	ComuniappApi.logDebug( selectName + ": " + selectedValue);
    	
    	return selectedValue;
    }
    
    /**
     * Returns the text after the first value=" that follows name="selectName", up to the next "
     * />. It expects a self-closing input with a space before the slash, and 7 skips the
     * characters of value=". For example, name="team" value="abc" /> yields abc.
     */
    private String parseInputValue (String html, String selectName) {

    	String inputValue = "";
    	String select = "";
    	
    	int punteroInicio = 0;
    	int punteroFin = 0;
    	
    	 
    	select = "name=\"" + selectName + "\"";
    	punteroInicio = html.indexOf(select);
    	select = "value=\"";
    	punteroInicio = html.indexOf(select, punteroInicio) + 7;
    	 
    	punteroFin = html.indexOf("\" />", punteroInicio);
    	 
    	 
    	String sub = html.substring(punteroInicio, punteroFin);
    	
    	inputValue = sub;
    	
    	ComuniappApi.logDebug(selectName + ": " + inputValue);
    	
    	return inputValue;
    }

    /**
     * Pads the view by the system-bar insets so content isn't drawn under the transparent status
     * bar. It returns the insets unchanged so child views still receive them.
     */
    private static WindowInsetsCompat applyInsetsPadding(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }

    /**
     * Logs in with the stored credentials as a form-encoded POST and calls fetchCommunityConfig
     * only on a recognised success; any failure shows the login error and loads nothing.
     */
    private void sendLogin() {
		String url1 = ComuniappApi.buildWebUrl("login", LIGA);
		String url = liga_ND == 1 ? ComuniappApi.buildApiUrl("login", LIGA, null, null, -1, -1) : url1;

        enqueueRequest(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
		    @Override
		    public void onResponse(String response) {
		    	
		    	int punteroInicio;
		    	int punteroFin;

		    	if(liga_ND == 1) {
                    ComuniappApi.logDebug("response loginRequest = " + response);
                    // Success is detected by the presence of expires_in, and the token is then cut
                    // out by string search. For example, {"access_token":"abc","expires_in":3600}
                    // puts punteroInicio on :" and punteroFin on the quote after abc, so Token
                    // becomes abc.
                    if  (response.indexOf("\"expires_in\":") != -1) {
                        punteroInicio = response.indexOf("access_token");
                        punteroInicio = response.indexOf(":\"", punteroInicio) ;
                        punteroFin = response.indexOf("\"", punteroInicio + 2);

                        // Ponemos el token en la variable global
                        Token = response.substring(punteroInicio + 2, punteroFin);

                        fetchCommunityConfig();
                    } else {
                        UiHelper.showMessage(rootView, activityContext, R.string.error_login_pass_fail);
                    }
                } else{
		    	
			    	// In web mode the page returned after a good login contains userbudget, which
			    	// serves as the success marker.
			    	if ((response.contains("userbudget"))) {
			            //El login ha ido OK
                        fetchCommunityConfig();
			    	}else {
			    		//Fallo en el login
			    		UiHelper.showMessage(rootView, activityContext, R.string.error_login_pass_fail);
			    	}
		    	}
		    }
		}, new Response.ErrorListener() {
			@Override
		    public void onErrorResponse(VolleyError error) {
				ComuniappApi.logDebug("loginRequest: " + error.toString());
		    	UiHelper.showMessage(rootView, activityContext, R.string.error_login_pass_fail);
		    }
		}) {
		    
		    @Override
	        protected Map<String,String> getParams() throws AuthFailureError {
	            Map<String,String> params = new HashMap<String, String>();
	            
	            // Field names differ by protocol; the web form also needs the action and extra
	            // fields built from the key strings above.
	            if(liga_ND == 1) {
	            	params.put("username", USUARIO);
	            	params.put("password", PASSWORD);
                } else{
                	params.put(userKey, USUARIO);
                	params.put(passKey, PASSWORD);

                	params.put(actionKey, "login");
                	params.put(extraKey, "-1");
            	}
	            	            
	            return params;
	        }
	        	        
	        @Override
	        public String getBodyContentType() {
	            // Form encoding, so Volley sends the map from getParams as the request body.
	            return "application/x-www-form-urlencoded; charset=UTF-8";
	        }
		});
    }

    /**
     * Builds the four spinner lists from fixed ranges rather than from the reply, which supplies
     * only the current values read here. Each index points at the entry equal to the current
     * value; a value outside the range leaves that index at its previous value, 0 on first use. A
     * missing key throws JSONException, which is logged and leaves the later lists unfilled.
     */
    private void parseRulesJson(String  JsonString) {
		JSONObject obj = JsonFetcher.parseJsonObject(JsonString);
		try {

			JSONObject rules = obj.getJSONObject("rules");
			ComuniappApi.logDebug("rules: " + rules);
			String language = rules.getString("language");
			String max_days_offers_are_pending = rules.getString("max_days_offers_are_pending");
			String tradables_on_exchangemarket = rules.getString("tradables_on_exchangemarket");
			String players_tradables_on_exchangemarket = rules.getString("players_tradables_on_exchangemarket");
			String sales_ban = rules.getString("sales_ban");
			String creditfactor = rules.getString("creditfactor");
			ComuniappApi.logDebug(language + " - " + max_days_offers_are_pending + " - " + tradables_on_exchangemarket + " - " + players_tradables_on_exchangemarket + " - " + creditfactor);

			// Max days offers ->
			for (int i=1;i<10;i++){
				maxOffersListValues.add(i+"");
				maxOffersList.add(i+"");
				// La lista empieza en 1, así que el índice es i - 1
				if (max_days_offers_are_pending.equals(i+"")) maxOffersIndex = i - 1;
			}
			// Tradables on exchange ->
			for (int i=0;i<14;i++){
				tradablesListValues.add(i+"");
				tradablesList.add(i+"");
			}

			// Casuística del umeral para mundiales (añadimos el 25%)
			if (LIGA.contains("Mundial")){
				tradablesListValues.add("25");
				tradablesList.add("25");
			}

			// Searches only after the optional entry is added, so a current value of 25 can be
			// matched.
			for (int i=0;i<tradablesListValues.size();i++){
				if(tradablesListValues.get(i).equals(tradables_on_exchangemarket)) tradablesIndex = i;
			}

			// Player tradables on exchange ->
			for (int i=0;i<21;i++){
				ptradablesListValues.add(i+"");
				ptradablesList.add(i+"");
			}
			// Values 0 to 20, then unlimited, shown as Ilimitado, at index 21.
			ptradablesListValues.add("unlimited");
			ptradablesList.add("Ilimitado");
			for (int i=0;i<ptradablesListValues.size();i++){
				if(ptradablesListValues.get(i).equals(players_tradables_on_exchangemarket)) ptradablesIndex = i;
			}

			credittListValues.add("0");
			credittList.add("Sin crédito");

			credittListValues.add("dynamic");
			credittList.add("25% valor equipo");

			ComuniappApi.logDebug("Credit Factor: >"+ creditfactor + "<");

			// Only two credit choices exist: dynamic maps to index 1, and any other value, not
			// just "0", falls back to index 0.
			if(creditfactor.equals("dynamic")) creditfactorIndex = 1;
			else creditfactorIndex = 0;

			} catch (JSONException e) {
					e.printStackTrace();
					ComuniappApi.logDebug("Error parseando comunidad nD: " + e.toString());
						}
			}

    /**
     * Posts the whole community edit form in web mode, sending back every field parsed from the
     * page together with the spinner choices; the session comes from the login cookies. A message
     * appears only for the Spanish or English success text, so any other reply passes silently.
     */
    private void saveCommunityForm() {
		String url1 = ComuniappApi.buildWebUrl("cambiar_comunidad", LIGA);
		String url = url1;

        enqueueRequest(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
		    @Override
		    public void onResponse(String response) {
			    if ((response.contains("Tus datos han sido modificados")) || (response.contains("Your data was changed successfully"))) {
			    	UiHelper.showMessage(rootView, activityContext, R.string.success_config_change);	
			    }
		    }
		}, new Response.ErrorListener() {
			@Override
		    public void onErrorResponse(VolleyError error) {
				UiHelper.showMessage(rootView, activityContext, R.string.error_conf_save);
				ComuniappApi.logDebug("save_config: " + error.toString());
		    	 
		    }
		}) {
		    
		    @Override
	        protected Map<String,String> getParams() throws AuthFailureError {
	            Map<String,String> params = new HashMap<String, String>();
	            
	            params.put("action", "communityEdit");
	            params.put("private", "true");	            
	            params.put("communityname", communityName);	            
	            params.put("communitypass", communityPass);
	            params.put("community_language", communityLanguage);	            
	            params.put("public_transaction_values", publicTransactionValues);
	            // A setting whose select couldn't be parsed still holds the sentinel and is left
	            // out of the post rather than sent as that text.
	            if (!maxDaysOffers.equals("ERROR_GET_CONFIG"))
					params.put("max_days_offers_are_pending", maxDaysOffers);
	            if (!tradablesOnExchange.equals("ERROR_GET_CONFIG"))
					params.put("tradables_on_exchangemarket", tradablesOnExchange);
	            if (!playersTradablesOnExchange.equals("ERROR_GET_CONFIG"))
					params.put("players_tradables_on_exchangemarket", playersTradablesOnExchange);
	            if (!salesBan.equals("ERROR_GET_CONFIG"))
					params.put("sales_ban", salesBan);
	            params.put("new_members", newMembers);	            
	            params.put("locked", locked);	            
	            params.put("community_description", communityDescription);	            
	            params.put("next_season", nextSeason);	            
	            if (!creditFactor.equals("ERROR_GET_CONFIG"))
					params.put("creditfactor", creditFactor);
	            params.put("team", team);	            
	            params.put("continue_x", "33");	            
	            	            
	            return params;
	        }
	        	        
	        @Override
	        public String getBodyContentType() {
	            return "application/x-www-form-urlencoded; charset=UTF-8";
	        }
		});
    }

	/**
	 * Sends the four spinner choices to the community API as {"data":{...}} with functionality
	 * saveInfo and a fixed es_ES language, authenticated with the login token.
	 */
	private void saveLeagueConfigJson() {

        String url1 = ComuniappApi.buildApiUrl("comunidad", LIGA, IDcomunidad, null, -1, -1);
        String url = url1;

        JSONObject info = new JSONObject();
        JSONObject sending_data = new JSONObject();
        try {
            sending_data.put("functionality", "saveInfo");
            sending_data.put("leagueLanguage", "es_ES");
            sending_data.put("max_days_offers_are_pending", maxDaysOffers);
            sending_data.put("tradables_on_exchangemarket", tradablesOnExchange);
            sending_data.put("players_tradables_on_exchangemarket", playersTradablesOnExchange);
            sending_data.put("creditfactor", creditFactor);
            info.put("data", sending_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, info, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ComuniappApi.logDebug("Respuesta cambio: " + response.toString());

                // The reply counts as a success only if it echoes functionality saveInfo.
                if ((response.toString().contains("\"functionality\":\"saveInfo\"")) ) {
                    UiHelper.showMessage(rootView, activityContext, R.string.success_config_change);
                }else{
                    UiHelper.showMessage(rootView, activityContext, R.string.error_conf_save);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String json = "";
                NetworkResponse response = error.networkResponse;

                // The Volley error can carry the server's body, which is decoded to look for
                // NO_LEADER. json stays "" when there is no response, which leads to the generic
                // error message.
                if (response != null && response.data != null) {
                    try {
                        json = new String(response.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // A NO_LEADER reply is handled like a non-admin load: a blocking dialog whose
                // button closes the activity.
                if  (json.contains("\"message\":\"NO_LEADER\"")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                    builder.setMessage(R.string.not_community_admin)
                            .setCancelable(false)
                            .setNegativeButton(R.string.botonNo, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    finish();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    UiHelper.showMessage(rootView, activityContext, R.string.error_conf_save);
                }

                ComuniappApi.logDebug("save_config: " + error.toString() + " / " + json);

            }
        })
        {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Token);
                return headers;
            }
        };

        enqueueRequest(jsObjRequest);
	}
	    
    /**
     * Single entry point for requests. Tagging each one with this lets onDestroy cancel them all,
     * and the queue is fetched again if the field is null. The policy allows 60000 ms per attempt
     * and 3 retries with multiplier 1.0, so the timeout stays at 60 s for each of up to 4
     * attempts. A null request is ignored.
     */
    public void enqueueRequest(Request request) {
        if (request != null) {
            request.setTag(this);
            if (mRequestQueue == null) {
                mRequestQueue = mInjector.getRequestQueue();
            }
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 3, 1.0f));
            // The indicator is turned on for every request, but only fetchCommunityConfig's
            // success and error paths turn it off.
            showProgress();
            mRequestQueue.add(request);
        }
    }
	
    public void onConnectionFailed(String error) {
        setProgressBarIndeterminateVisibility(false);
        ComuniappApi.logDebug("onConnectionFailed: " + error);
    }

    public void hideProgress() {
        setProgressBarIndeterminateVisibility(false);
    }

    public void showProgress() {
        setProgressBarIndeterminateVisibility(true);
    }

	@Override
	public void onDestroy() {

		// Cancels every pending request tagged with this activity, so no callback runs against the
		// destroyed activity.
		if (mRequestQueue != null) mRequestQueue.cancelAll(this);
		// The comparison keeps a newer instance's context in the static field from being cleared.
		if (activityContext == this) activityContext = null;

		Panel.forceGarbageCollection();

		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

		// Returns true for every item, so each menu selection counts as handled here.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Initial insets padding for window insets
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            // Pads the content by the system bars each time insets are applied, because the status
            // bar was just made transparent.
            ViewCompat.setOnApplyWindowInsetsListener(rootView, Administracion::applyInsetsPadding);
        }
    }

	@Override
	public void onResume() {
		super.onResume();
	}
}
