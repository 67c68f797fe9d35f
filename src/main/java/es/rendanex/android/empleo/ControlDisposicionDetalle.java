/*
 * Shows one Disposicion as an expandable row. The constructors inflate the layout and look up its
 * views, and setDisposicionValue later fills the texts, formats the two dates and wires the click
 * handlers. AsignarEventos reads the stored disposicion, and it is called only from
 * setDisposicionValue, after that field is set. Tapping the row or its arrow shows or hides the
 * description. The more-information link and the document row appear only when their values exist,
 * and they open those values when tapped.
 */
package es.rendanex.android.empleo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.rendanex.android.empleo.common.Utils;
import es.rendanex.android.empleo.models.Disposicion;

public class ControlDisposicionDetalle extends LinearLayout {
	
	LinearLayout capaPrincipal;
	LinearLayout capaDocumentoDisposicionConvocatoriaDetalle;
	TextView txtDisposicionFuenteConvocatoriaDetalle;
	TextView txtDisposicionEnlaceConvocatoriaDetalle;
	TextView txtDisposicionesDetalleConvocatoriaDetalle;
	TextView txtDisposicionFechaConvocatoriaDetalle;
	TextView txtDisposicionFechaPublicadoDetalle;
	TextView txtDisposicionesDetalle;
	TextView txtEnlace;
	
	ImageView imgFlechaDisposiciones;
	
	LayoutInflater li;
	
	Disposicion disposicion;
	
	Context context;
	
	/**
	 * The disposicion must not be null, because its getters are called at once. Calling this again
	 * replaces the texts and the click listeners, since each setOnClickListener call overrides the
	 * one before it.
	 */
	public void setDisposicionValue(Disposicion disposicion){
		
		this.disposicion = disposicion;

		txtDisposicionFuenteConvocatoriaDetalle.setText(disposicion.getFuente());
    	txtDisposicionesDetalleConvocatoriaDetalle.setText(disposicion.getDescripcion());
    	txtDisposicionEnlaceConvocatoriaDetalle.setText(disposicion.getDocumento());
    	
		try{
			// The date is expected as day/month/year with a numeric month. For example,
			// "05/03/2020" becomes "Dispuesto el 05 de ", then entry 2 (3 - 1) of R.array.meses,
			// then " de 2020".
			String[] datosFecha = disposicion.getFechaDisposicion().split("/");
			txtDisposicionFechaConvocatoriaDetalle.setText("Dispuesto el " +datosFecha[0]+" de "+getResources().getStringArray(R.array.meses)[Integer.valueOf(datosFecha[1])-1]+" de "+datosFecha[2]);
		}
	    catch(Exception e){
	    	txtDisposicionFechaConvocatoriaDetalle.setText(context.getString(R.string.fecha_no_disponible));
	    }
	    
	    try{
			// Same parsing and fallback as the disposition date, with the "Publicado el" prefix.
			String[] datosFecha = disposicion.getFechaPublicacion().split("/");
			txtDisposicionFechaPublicadoDetalle.setText("Publicado el " + datosFecha[0]+" de "+getResources().getStringArray(R.array.meses)[Integer.valueOf(datosFecha[1])-1]+" de "+datosFecha[2]);
		}
	    catch(Exception e){
	    	txtDisposicionFechaPublicadoDetalle.setText(context.getString(R.string.fecha_no_disponible));
	    }
	    
	    // Listeners are wired after the texts, because they read the disposicion that was just
	    // stored.
	    AsignarEventos();
		
	}

	public ControlDisposicionDetalle(Context context) {
		super(context);
		this.context = context;
    	Inicializar();
    }

	public ControlDisposicionDetalle(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    this.context = context;
    	Inicializar();
    }
		
	/**
	 * Both constructors run this. Inflating with attachToRoot set to true makes the layout this
	 * view's children, so the findViewById calls below search it.
	 */
	private void Inicializar() {
		
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        li = (LayoutInflater)getContext().getSystemService(infService);
        
        li.inflate(R.layout.control_disposicion_detalle, this, true);
        
        txtDisposicionFuenteConvocatoriaDetalle = (TextView)findViewById(R.id.txtDisposicionFuenteConvocatoriaDetalle);
    	txtDisposicionFechaConvocatoriaDetalle = (TextView)findViewById(R.id.txtDisposicionFechaConvocatoriaDetalle);
    	txtDisposicionFechaPublicadoDetalle = (TextView)findViewById(R.id.txtDisposicionFechaPublicadoDetalle);
    	txtDisposicionesDetalleConvocatoriaDetalle = (TextView)findViewById(R.id.txtDisposicionesDetalleConvocatoriaDetalle);
    	txtDisposicionEnlaceConvocatoriaDetalle = (TextView)findViewById(R.id.txtDisposicionEnlaceConvocatoriaDetalle);
    	// Bound to the same view id as txtDisposicionesDetalleConvocatoriaDetalle, so the
    	// description set in setDisposicionValue is the text that the toggle shows and hides.
    	txtDisposicionesDetalle = (TextView)findViewById(R.id.txtDisposicionesDetalleConvocatoriaDetalle); 
    	txtEnlace = (TextView)findViewById(R.id.txtEnlace);
    	
    	capaPrincipal = (LinearLayout)findViewById(R.id.capaPrincipal);
    	imgFlechaDisposiciones = (ImageView)findViewById(R.id.imgFlechaDisposiciones);
    	capaDocumentoDisposicionConvocatoriaDetalle = (LinearLayout)findViewById(R.id.capaDocumentoDisposicionConvocatoriaDetalle);

    }

    private void AsignarEventos() {
    	
    	// The row and the arrow get identical handlers, so a tap on either flips the same state.
    	// The description's current visibility decides the direction: GONE becomes VISIBLE with
    	// the up arrow, and any other value becomes GONE with the down arrow.
    	capaPrincipal.setOnClickListener(new View.OnClickListener() {
    		
    	    public void onClick(View v) {

    	    	int visibilidad = txtDisposicionesDetalle.getVisibility();
    	    	
	    		if(visibilidad == GONE){
	    			
	    			txtDisposicionesDetalle.setVisibility(VISIBLE);
	    			imgFlechaDisposiciones.setBackgroundResource(R.drawable.detail_ico_arrow_dropdown_up);
	    		}
	    		else{
	    			
	    			txtDisposicionesDetalle.setVisibility(GONE);
	    			imgFlechaDisposiciones.setBackgroundResource(R.drawable.detail_ico_arrow_dropdown_down);	    			
	    		}
    	    }
    	});
    	
    	imgFlechaDisposiciones.setOnClickListener(new View.OnClickListener() {
    		
    	    public void onClick(View v) {

    	    	int visibilidad = txtDisposicionesDetalle.getVisibility();
    	    	
	    		if(visibilidad == GONE){
	    			
	    			txtDisposicionesDetalle.setVisibility(VISIBLE);
	    			imgFlechaDisposiciones.setBackgroundResource(R.drawable.detail_ico_arrow_dropdown_up);
	    		}
	    		else{
	    			
	    			txtDisposicionesDetalle.setVisibility(GONE);
	    			imgFlechaDisposiciones.setBackgroundResource(R.drawable.detail_ico_arrow_dropdown_down);	    			
	    		}
    	    }
    	});
    	
        // The link is shown for any non-null value, including an empty string. A tap passes the
        // context, the tapped view and the value to Utils.OpenUrl.
        if(disposicion.getMasInformacion()!=null){
        	
        	txtEnlace.setVisibility(VISIBLE);
        	
        	txtEnlace.setOnClickListener(new View.OnClickListener() {
        		
        	    public void onClick(View v) {
        	    	
        	    	Utils.OpenUrl(context, v, disposicion.getMasInformacion());
    	    	
        	    }
        	});
        	
        }else{
        	txtEnlace.setVisibility(GONE);
        	
        }
        
        // The document row needs a value that is neither null nor empty. Otherwise the row is
        // hidden and no listener is set.
        if(disposicion.getDocumento()!=null){
        	
        	if(!disposicion.getDocumento().equals("")){
        	
	            capaDocumentoDisposicionConvocatoriaDetalle.setVisibility(VISIBLE);
	            
	            capaDocumentoDisposicionConvocatoriaDetalle.setOnClickListener(new View.OnClickListener() {
	            	
	        	    public void onClick(View v) {
	
	        	    	String urlDoc = disposicion.getDocumento();
	        	    	String nombreDocumento = urlDoc.substring(urlDoc.lastIndexOf('/') +1, urlDoc.length());
	        	    	// The document value is parsed as a URI and passed to an app that can view
	        	    	// it. If no such app exists, the catch shows the no_pdf_view message
	        	    	// instead of letting the exception escape.
	        	    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlDoc));
						try {
							context.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(context, context.getResources().getString(R.string.no_pdf_view), Toast.LENGTH_SHORT).show();
						}
						
	    	    	
	        	    }
	        	});
        	}
        	else{
        		
    	    	capaDocumentoDisposicionConvocatoriaDetalle.setVisibility(GONE);
    	    }
        }
        else{
        	
	    	capaDocumentoDisposicionConvocatoriaDetalle.setVisibility(GONE);
	    }

    }

}
