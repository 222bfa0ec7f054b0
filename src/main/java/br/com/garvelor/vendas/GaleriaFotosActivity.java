/*
 * Shows the images stored under the external Pictures folder for one product in a swipeable pager,
 * and lets the user add more from an image picker or from the camera. The product id comes from
 * the "PRODUTO" extra. setAdapterGaleria reloads the bitmap list and the file name list through
 * Util and rebuilds the pager adapter. The page listener indexes the name list by page position,
 * so both lists must stay the same length as the pages. Each picked or captured image is
 * registered for the product through ImageProdutoDAO, unless the DAO reports it as already
 * recorded, and then the pager is rebuilt.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import br.com.ellemex.DAO.ImageProdutoDAO;
import br.com.garvelor.objetos.ImagemProduto;
import br.com.garvelor.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class GaleriaFotosActivity extends Activity {
	/**
	 * Product whose images are listed and registered; 0 when the intent carries no "PRODUTO"
	 * extra.
	 */
	private int idProduto;
	private ViewPager galeria;
	private static final int SELECT_PICTURE = 1;

	private String selectedImagePath;
	private List<Bitmap> imagens;
	private List<String> listaArquivos;
	/**
	 * Request code for the camera intent; it differs from SELECT_PICTURE so onActivityResult can
	 * tell the two results apart.
	 */
	private final int CAMERA_REQUEST = 99999; 
	private TextView txvImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_galeria_fotos);
		
		idProduto = getIntent().getIntExtra("PRODUTO", 0);
		
		txvImage = (TextView)findViewById(R.id.txvImage);
		
		galeria = (ViewPager)findViewById( R.id.galeriaFotos );
		
		setAdapterGaleria();
		
		galeria.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The page position is used directly as an index into listaArquivos, which relies
				// on the adapter having one page per file name.
				txvImage.setText("Arquivo "+listaArquivos.get(position));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}	

	public void setAdapterGaleria(){
		// Both lists are rebuilt from a scan of the Pictures folder on every call, so whatever
		// imagens held before is replaced by the folder contents.
		imagens = Util.getFiles(GaleriaFotosActivity.this, Environment.getExternalStorageDirectory()+ "/Pictures",idProduto);
		listaArquivos = Util.getFilesAsString(GaleriaFotosActivity.this, Environment.getExternalStorageDirectory()+ "/Pictures",idProduto);
		GaleriaFotos adapter = new GaleriaFotos( GaleriaFotosActivity.this, idProduto, imagens, listaArquivos );
		galeria.setAdapter( adapter );			
		// Guards the empty folder case; otherwise the first file name is shown so the label has
		// text before any swipe.
		if(listaArquivos.size()>0){
		txvImage.setText(listaArquivos.get(0));
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ){

		super.onActivityResult( requestCode, resultCode, data );

		// Cancelled picks fall through and change nothing.
		if( resultCode == RESULT_OK ){

			if( requestCode == SELECT_PICTURE ){
				Uri selectedImageUri = data.getData();
				// The content uri from the picker is turned into a file path, so the stored record
				// and the decode both use a filesystem path.
				selectedImagePath = getPath( selectedImageUri );

				Bitmap bitmap = BitmapFactory.decodeFile( selectedImagePath );
				imagens.add( bitmap );

				cadastrarImagemProduto( selectedImagePath );

				setAdapterGaleria();
			}
		}
		
		// The camera branch sits outside the RESULT_OK block, so it repeats that check.
		if( requestCode == CAMERA_REQUEST && resultCode == RESULT_OK){
			
			// With no output uri set, the camera app returns its picture as a Bitmap in the "data"
			// extra.
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			imagens.add( photo );
			// Grava a foto na galeria e move o arquivo para a pasta Pictures
			Uri uri = getImageUri(GaleriaFotosActivity.this, photo);
			File imagem = new File(getRealPathFromURI(uri));
			File arquivo = new File(Environment.getExternalStorageDirectory()+ "/Pictures/"+imagem.getName());
			// The product record is written only if the move into Pictures succeeded, so the
			// stored path names the file's new location.
			if(imagem.renameTo(arquivo)){
				cadastrarImagemProduto( arquivo.getPath() );
			}
			setAdapterGaleria();
		}
	}
	
/**
 * Builds an ImagemProduto for the current product, marked with local "S". If the DAO reports this
 * product and path as already registered, the user gets an alert and nothing is inserted.
 */
private void cadastrarImagemProduto(String path){
	ImagemProduto img = new ImagemProduto();
	img.setIdProduto(idProduto);
	img.setPathImagem(path);
	img.setLocal("S");
	ImageProdutoDAO imagemDAO = new ImageProdutoDAO(GaleriaFotosActivity.this, Util.getDataBaseName(GaleriaFotosActivity.this), null, Util.getVersaoDB());
	if(imagemDAO.isImagemJaCadastrada(idProduto, path)){
		Util.alertOk(GaleriaFotosActivity.this, "Imagem já cadastrada para este produto", "Atenção", null);
	}else{
		imagemDAO.insert(img);
	}
}

	/**
	 * Click handler bound from the layout; the photo comes back in onActivityResult under
	 * CAMERA_REQUEST.
	 */
	public void capturarImagemCamera( View v )
	{
		//O tipo de atividade que vai ser iniciada, 
		//no caso uma Intent do tipo MediaStore, 
		//que faz chamada para o aplicativo de câmera
		Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);				
		//Inicia a nova atividade com o método 
		//public void startActivityForResult (Intent intent, int requestCode)
		startActivityForResult(cameraintent,CAMERA_REQUEST);
	}

	public void capturarImagem( View v )
	{
		Intent intent = new Intent();
		intent.setType( "image/*" );
		intent.setAction( Intent.ACTION_GET_CONTENT );
		startActivityForResult( Intent.createChooser( intent, "Selecione uma imagem" ), SELECT_PICTURE );
	}
	
	public void onSairClick( View v )
	{
		this.finish();
	}

/**
 * Saves the bitmap into the MediaStore images collection with the title "Capturar Imagem", then
 * parses the returned uri string.
 */
public Uri getImageUri(Context inContext, Bitmap inImage) {
	  ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	  inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	  String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Capturar Imagem", null);
	  return Uri.parse(path);
	}
/**
 * Reads the DATA column of the first row the uri resolves to. The cursor is closed in finally,
 * both on success and when a lookup throws.
 */
public String getRealPathFromURI(Uri uri) {
	  Cursor cursor = getContentResolver().query(uri, null, null, null, null); 
	  try {
	  cursor.moveToFirst(); 
	  int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA); 
	  return cursor.getString(idx); 
	  } finally {
	  cursor.close();
	  }
	} 
	
	/**
	 * Returns null for a null uri; when the query gives no cursor, no path column or no row, it
	 * falls back to the uri's own path.
	 */
	public String getPath( Uri uri )
	{
		if( uri == null ) return null;

		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery gives a cursor whose lifecycle the activity manages, so it is not closed
		// here.
		Cursor cursor = managedQuery( uri, projection, null, null, null );

		if( cursor != null ){
			int column_index = cursor.getColumnIndex( MediaStore.Images.Media.DATA );
			// Requires both a DATA column and at least one row; otherwise the method falls through
			// to uri.getPath().
			if( column_index >= 0 && cursor.moveToFirst() ){
				return cursor.getString( column_index );
			}
		}

		return uri.getPath();
	}
}
