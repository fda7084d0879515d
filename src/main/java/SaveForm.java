/*
 * Modal dialog that asks for a destination directory and a filename suffix, then resizes every
 * path in the given list model with one preset through Resizer.modifyImage. OK checks that a
 * directory was entered, shows a progress bar sized to the list, disables all inputs and starts a
 * worker thread running ResizeThings. The worker handles files in list order, counts successes in
 * resizedImages, and posts each progress update and the final summary to the Swing event thread
 * with invokeLater. The summary reports the failed and total counts, sets resized and disposes the
 * dialog.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class SaveForm extends JDialog {
	JPanel paneMain;
	JPanel paneOkCancel;
	
	JButton btnOk;
	JButton btnCancel;
	JButton btnSaveDir;
	
	JTextField txtSaveDir;
	JTextField txtAppend;
	
	DefaultListModel listModel;
	PresetItem preset;
	JProgressBar progressBar;
	/**
	 * Successes in the current run: reset on OK, incremented by the worker and read by the final
	 * summary.
	 */
	int resizedImages;
	
	/**
	 * Becomes true only when a run finishes, just before the dialog disposes itself; Cancel and
	 * closing the window leave it false.
	 */
	boolean resized = false;

    SaveForm(DefaultListModel lm, PresetItem p) {
		super();
		setTitle("Save Images");
		
		getContentPane().setLayout(new BorderLayout(5, 5));
		((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setSize(400, 140);
		setResizable(false);
		setLocationRelativeTo(null); // center on screen
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setIconImage(Toolkit.getDefaultToolkit().getImage("resize-picture-icon.png"));
		
		listModel = lm;
		preset = p;
		
		initMainPane();
		initOkCancelPane();
		
		add(paneMain, BorderLayout.CENTER);
		add(paneOkCancel, BorderLayout.PAGE_END);
	}
	
	private void initMainPane() {
		paneMain = new JPanel();
		// Zero rows and two columns, so rows are added as label and field pairs arrive.
		paneMain.setLayout(new GridLayout(0, 2, 20, 5));
		
		txtSaveDir = new JTextField();
		txtAppend = new JTextField();
		
		btnSaveDir = new JButton("...");
		
		JPanel paneDir = new JPanel();
		paneDir.setLayout(new BoxLayout(paneDir, BoxLayout.X_AXIS));
		paneDir.add(txtSaveDir);
		paneDir.add(btnSaveDir);
		
		btnSaveDir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Lists directories only, starting from the working directory; the text field
				// changes only when the user approves a choice.
				JFileChooser chooser = new JFileChooser();
			    chooser.setCurrentDirectory(new java.io.File("."));
			    chooser.setDialogTitle("Choose Directory to Save Image");
			    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			    chooser.setAcceptAllFileFilterUsed(false);

			    if (chooser.showOpenDialog(paneMain) == JFileChooser.APPROVE_OPTION) { 
			      txtSaveDir.setText(chooser.getSelectedFile().toString());
			    }
			}
		});
		
		paneMain.add(new JLabel("Save to directory:"));
		paneMain.add(paneDir);
		paneMain.add(new JLabel("Append to filename:"));
		paneMain.add(txtAppend);
	}
	
	private void initOkCancelPane() {
		paneOkCancel = new JPanel();
		paneOkCancel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		btnOk = new JButton("  OK  ");
		btnCancel = new JButton("  Cancel  ");
		
		progressBar = new JProgressBar(0, 100);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		progressBar.setVisible(false);
		
		paneOkCancel.add(progressBar);
		paneOkCancel.add(btnOk);
		paneOkCancel.add(btnCancel);
		
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resizeImages();
			}
		});
		
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}
	
	private void resizeImages() {
		// With no directory entered nothing starts and a message is shown; an empty suffix is
		// allowed and leaves file names unchanged.
		if(txtSaveDir.getText().length() > 0) {
			resizedImages = 0;
			progressBar.setMaximum(listModel.size());
			progressBar.setVisible(true);
						
			ResizeThings resizer = new ResizeThings(listModel, preset);
			Thread t = new Thread(resizer);
			t.start();
			
			// Inputs and both buttons stay disabled until the dialog closes itself, because the
			// worker reads the directory and suffix fields again for every file.
			btnSaveDir.setEnabled(false);
			btnOk.setEnabled(false);
			btnCancel.setEnabled(false);
			txtAppend.setEnabled(false);
			txtSaveDir.setEnabled(false);
		}
		else {
			JOptionPane.showMessageDialog(this, "Please select a destination directory.");
		}
	}
    
	/**
	 * Runs off the event thread so the dialog stays responsive; apart from reading the two text
	 * fields, it reaches Swing components only through invokeLater.
	 */
	public class ResizeThings implements Runnable {
		DefaultListModel listModel;
		PresetItem preset;
		
		ResizeThings(DefaultListModel listModel, PresetItem preset) {
			this.listModel = listModel;
			this.preset = preset;
		}
		
		public void run() {
			for(int i=0; i < listModel.size(); i++) {
				if(Resizer.modifyImage((String) listModel.get(i), preset.cropMode, preset.width, preset.height,
						txtSaveDir.getText(), txtAppend.getText())) {
					resizedImages++;
				}
				
				// Copied into a final local so each posted update shows its own count: with 3
				// files the bar moves 1, 2, 3 against a maximum of 3.
				final int processed = i + 1;
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						progressBar.setValue(processed);
					}
				});
			}
			
			// Queued after every progress update, so it runs once the bar is full. With 5 files
			// and 4 successes it reports 1 of 5 failed; an empty list gives 0 of 0 and the success
			// message.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if(resizedImages < listModel.size()) {
						JOptionPane.showMessageDialog(paneMain, "Could not resize " + (listModel.size() - resizedImages) + " of " + listModel.size()
								+ " images. The others are now available at: " + txtSaveDir.getText());
					}
					else {
						JOptionPane.showMessageDialog(paneMain, "Finished resizing images. They are now available at: " + txtSaveDir.getText());
					}
					resized = true;
					dispose();
				}
			});
		}
	}
}
