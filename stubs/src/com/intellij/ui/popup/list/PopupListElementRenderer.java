// Stand-in for the IDE host: the renderer of a list popup's rows: an icon bar and the item's text.
package com.intellij.ui.popup.list;

import com.intellij.openapi.ui.popup.ListPopupStep;
import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class PopupListElementRenderer<E> implements ListCellRenderer<E> {
  protected final ListPopupImpl myPopup;
  protected JLabel myTextLabel;
  protected JPanel myIconBar;
  private JComponent myComponent;

  public PopupListElementRenderer(ListPopupImpl popup) { myPopup = popup; }

  protected JComponent createItemComponent() {
    myTextLabel = new JLabel();
    myIconBar = new JPanel();
    JPanel text = new JPanel(new BorderLayout());
    text.add(myTextLabel, BorderLayout.CENTER);
    JPanel item = new JPanel(new BorderLayout());
    item.add(myIconBar, BorderLayout.WEST);
    item.add(text, BorderLayout.CENTER);
    return item;
  }

  /**
   * isSelected is ignored here, so every row looks alike; the platform renderer paints the
   * selected row in selection colors.
   */
  @SuppressWarnings("unchecked")
  protected void customizeComponent(JList<? extends E> list, E value, boolean isSelected) {
    ListPopupStep<E> step = (ListPopupStep<E>)myPopup.getListStep();
    myTextLabel.setText(step.getTextFor(value));
    myTextLabel.setIcon(step.getIconFor(value));
  }

  @Override
  public Component getListCellRendererComponent(JList<? extends E> list, E value, int index, boolean isSelected, boolean cellHasFocus) {
    if (myComponent == null) myComponent = createItemComponent();
    customizeComponent(list, value, isSelected);
    return myComponent;
  }
}
