/*
 * Inflates its layout into itself in the constructor and keeps the child views; setBaseValue then
 * fills them from one Base and wires the click handlers. Those handlers read the stored base and
 * the constructor's context only when tapped. setBaseValue also decides whether the link and
 * document areas are visible or gone. A date that cannot be read shows a "date not available" text
 * instead of failing.
 */
package es.rendanex.android.empleo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.rendanex.android.empleo.common.Utils;
import es.rendanex.android.empleo.models.Base;

/**
 * Expandable row for one Base, like ControlDisposicionDetalle: source and publication date, a
 * description shown by tapping the row or the arrow, an optional "more information" link and a
 * document opener.
 */
public class ControlBaseDetalle extends LinearLayout {

	LinearLayout capaPrincipalBase;
	LinearLayout capaDocumentoBaseConvocatoriaDetalle;
	TextView txtBaseFuenteConvocatoriaDetalle;
	TextView txtBaseFechaPublicadoDetalle;
	TextView txtBaseDescripcionConvocatoriaDetalle;
	TextView txtBaseDocumentoConvocatoriaDetalle;
	TextView txtEnlaceBase;

	ImageView imgFlechaBases;

	/**
	 * Read by the link and document handlers at tap time, so they use the Base most recently set.
	 */
	Base base;

	/**
	 * Context given to the constructor, used to start link and document activities and to look up
	 * strings.
	 */
	Context context;

	public ControlBaseDetalle(Context context) {
		super(context);
		this.context = context;
		// With attachToRoot true the inflated views become children of this LinearLayout, so the
		// findViewById calls below search this view directly.
		LayoutInflater.from(context).inflate(R.layout.control_base_detalle, this, true);

		capaPrincipalBase = (LinearLayout)findViewById(R.id.capaPrincipalBase);
		capaDocumentoBaseConvocatoriaDetalle = (LinearLayout)findViewById(R.id.capaDocumentoBaseConvocatoriaDetalle);
		txtBaseFuenteConvocatoriaDetalle = (TextView)findViewById(R.id.txtBaseFuenteConvocatoriaDetalle);
		txtBaseFechaPublicadoDetalle = (TextView)findViewById(R.id.txtBaseFechaPublicadoDetalle);
		txtBaseDescripcionConvocatoriaDetalle = (TextView)findViewById(R.id.txtBaseDescripcionConvocatoriaDetalle);
		txtBaseDocumentoConvocatoriaDetalle = (TextView)findViewById(R.id.txtBaseDocumentoConvocatoriaDetalle);
		txtEnlaceBase = (TextView)findViewById(R.id.txtEnlaceBase);
		imgFlechaBases = (ImageView)findViewById(R.id.imgFlechaBases);
	}

	/**
	 * Call once after construction. The publication date is expected as day/month/year.
	 */
	public void setBaseValue(Base base){

		this.base = base;

		txtBaseFuenteConvocatoriaDetalle.setText(base.getFuente());
		txtBaseDescripcionConvocatoriaDetalle.setText(base.getDescripcion());
		txtBaseDocumentoConvocatoriaDetalle.setText(base.getDocumento());

		try{
			// Example: "05/03/2020" splits to "05", "03" and "2020", and month 3 minus 1 picks the
			// third entry of the meses array. A null date, fewer than three parts, a month that is
			// not a number, or a month outside the array's range all throw and land in the catch.
			String[] datosFecha = base.getFechaPublicacion().split("/");
			txtBaseFechaPublicadoDetalle.setText("Publicado el " + datosFecha[0]+" de "+getResources().getStringArray(R.array.meses)[Integer.valueOf(datosFecha[1])-1]+" de "+datosFecha[2]);
		}
		catch(Exception e){
			txtBaseFechaPublicadoDetalle.setText(context.getString(R.string.fecha_no_disponible));
		}

		// Tapping the row or the arrow shows or hides the description.
		View.OnClickListener desplegar = new View.OnClickListener() {

			public void onClick(View v) {

				// Toggle: the arrow points up while the description is shown and down while it is
				// gone.
				if(txtBaseDescripcionConvocatoriaDetalle.getVisibility() == GONE){
					txtBaseDescripcionConvocatoriaDetalle.setVisibility(VISIBLE);
					imgFlechaBases.setBackgroundResource(R.drawable.detail_ico_arrow_dropdown_up);
				}
				else{
					txtBaseDescripcionConvocatoriaDetalle.setVisibility(GONE);
					imgFlechaBases.setBackgroundResource(R.drawable.detail_ico_arrow_dropdown_down);
				}
			}
		};
		capaPrincipalBase.setOnClickListener(desplegar);
		imgFlechaBases.setOnClickListener(desplegar);

		// Only a null link hides the text; unlike the document check below, an empty string still
		// shows it.
		if(base.getMasInformacion()!=null){

			txtEnlaceBase.setVisibility(VISIBLE);
			txtEnlaceBase.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Utils.OpenUrl(context, v, ControlBaseDetalle.this.base.getMasInformacion());
				}
			});
		}
		else{
			txtEnlaceBase.setVisibility(GONE);
		}

		// The document area needs a non-empty value; tapping it hands the document to a viewer.
		if(base.getDocumento()!=null && !base.getDocumento().equals("")){

			capaDocumentoBaseConvocatoriaDetalle.setVisibility(VISIBLE);
			capaDocumentoBaseConvocatoriaDetalle.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// If no installed app handles the document's URI, startActivity throws
					// ActivityNotFoundException, which is caught to show a short toast instead.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ControlBaseDetalle.this.base.getDocumento()));
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(context, context.getResources().getString(R.string.no_pdf_view), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		else{
			capaDocumentoBaseConvocatoriaDetalle.setVisibility(GONE);
		}
	}
}
